/*
 * Context with no elements, shared as a single instance: lookups give null, removal and fold
 * return their input unchanged, and plus returns the added context as is, making it the identity
 * for merging. Other context code compares against INSTANCE by reference, which is why
 * deserializing must resolve back to it.
 */
package coroutinecontext;

import java.io.Serializable;

import java.util.Objects;
import java.util.function.BiFunction;

public final class EmptyContext implements CoroutineContext, Serializable
{
	public static final EmptyContext INSTANCE = new EmptyContext();

	@Override
	public final ContextElement get (ContextKey paramContextKey)
	{
		Objects.requireNonNull(paramContextKey, "key");
		return null;
	}

	@Override
	public final CoroutineContext minusKey (ContextKey paramContextKey)
	{
		Objects.requireNonNull(paramContextKey, "key");
		return this;
	}

	@Override
	public final CoroutineContext plus (CoroutineContext paramCoroutineContext)
	{
		Objects.requireNonNull(paramCoroutineContext, "context");
		return paramCoroutineContext;
	}

	@Override
	public final Object fold (Object paramR, BiFunction paramPlusOperation)
	{
		return paramR;
	}

	/** Deserializing gives back the one instance. */
	private Object readResolve ()
	{
		return INSTANCE;
	}

	@Override
	public final int hashCode ()
	{
		// Every empty context is the same instance, so a constant hash agrees with identity
		// equality.
		return 0;
	}

	@Override
	public final String toString ()
	{
		return "EmptyCoroutineContext";
	}
}
