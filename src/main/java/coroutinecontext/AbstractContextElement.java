/*
 * Base for a context holding exactly one element addressed by its key. Lookup and removal compare
 * the given key with the stored one, fold applies the operation once to this element, and plus
 * hands merging to ContextFolder.COMBINE so elements of the added context replace ones with the
 * same key.
 */
package coroutinecontext;

import java.util.Objects;
import java.util.function.BiFunction;

public abstract class AbstractContextElement implements ContextElement
{
	public final ContextKey key;

	public AbstractContextElement (ContextKey paramContextKey)
	{
		this.key = paramContextKey;
	}

	@Override
	public ContextElement get (ContextKey paramContextKey)
	{
		Objects.requireNonNull(paramContextKey, "key");
		if (Objects.equals(getKey(), paramContextKey))
		{
			return this;
		}
		return null;
	}

	@Override
	public CoroutineContext minusKey (ContextKey paramContextKey)
	{
		// Removing its own key leaves the empty context; any other key leaves this element
		// unchanged.
		return getKey().equals(paramContextKey) ? EmptyContext.INSTANCE : this;
	}

	@Override
	public final CoroutineContext plus (CoroutineContext paramCoroutineContext)
	{
		// Folding the other context onto this element adds its elements last, so they win on key
		// clashes; adding the empty context short-cuts to this.
		return paramCoroutineContext == EmptyContext.INSTANCE ? this : (CoroutineContext) paramCoroutineContext.fold(this, ContextFolder.COMBINE);
	}

	@Override
	public final ContextKey getKey()
	{
		return this.key;
	}

	@Override
	public final Object fold (Object paramR, BiFunction paramPlusOperation)
	{
		return paramPlusOperation.apply(paramR, this);
	}
}
