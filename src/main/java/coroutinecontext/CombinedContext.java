/*
 * Forms a chain in which element is the outer link and left is the rest. Each operation recurses
 * down left until it reaches a context that is not a CombinedContext.
 */
package coroutinecontext;

import java.util.function.BiFunction;

/**
 * A context of one element in front of the rest: lookup tries the element, then the rest.
 */
public final class CombinedContext implements CoroutineContext
{
	public final ContextElement element;
	public final CoroutineContext left;

	public CombinedContext (ContextElement element, CoroutineContext left)
	{
		this.element = element;
		this.left = left;
	}

	@Override
	public ContextElement get (ContextKey paramContextKey)
	{
		ContextElement found = element.get(paramContextKey);
		return found != null ? found : left.get(paramContextKey);
	}

	@Override
	public CoroutineContext minusKey (ContextKey paramContextKey)
	{
		// Removing a key drops only the first match from the outside. An unchanged left returns
		// this, and a left that becomes empty leaves just element, which is itself a context.
		if (element.get(paramContextKey) != null)
			return left;
		CoroutineContext newLeft = left.minusKey(paramContextKey);
		if (newLeft == left)
			return this;
		return newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(element, newLeft);
	}

	@Override
	public CoroutineContext plus (CoroutineContext paramCoroutineContext)
	{
		return paramCoroutineContext == EmptyContext.INSTANCE ? this : (CoroutineContext) paramCoroutineContext.fold(this, ContextFolder.COMBINE);
	}

	@Override
	public Object fold (Object paramR, BiFunction paramPlusOperation)
	{
		// Folds the left side first and applies the operation to element last, so the outer
		// element is seen last, as in toString.
		return paramPlusOperation.apply(left.fold(paramR, paramPlusOperation), element);
	}

	@Override
	public String toString ()
	{
		return "[" + fold("", ContextFolder.TO_STRING) + "]";
	}
}
