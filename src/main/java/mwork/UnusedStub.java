/*
 * A final class whose private constructor allows no instances and declares no members.
 */
package mwork;

public final class UnusedStub
{
	private UnusedStub() {};
}
