/*
 * An element is itself a CoroutineContext, so it can stand alone or end a CombinedContext chain.
 */
package coroutinecontext;

/**
 * One element of a context, itself a context that holds only this element under its key.
 */
public interface ContextElement extends CoroutineContext
{
	public ContextKey getKey ();
}
