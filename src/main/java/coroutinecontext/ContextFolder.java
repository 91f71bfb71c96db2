/*
 * Supplies the two fold operations the context classes use: TO_STRING joins elements into a
 * comma-separated list, and COMBINE adds one element to an accumulated context. The index picks
 * the behaviour, with 0 meaning text and every other value meaning combine.
 */
package coroutinecontext;

import java.util.Objects;
import java.util.function.BiFunction;

public final class ContextFolder implements BiFunction
{
	public static final ContextFolder COMBINE = new ContextFolder(2, 1);
	public static final ContextFolder TO_STRING = new ContextFolder(2, 0);
    public final int index;

    public ContextFolder(int arity, int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object acc, Object element) {
        switch (this.index) {
            case 0:
                String acc2 = (String) acc;
                ContextElement element2 = (ContextElement) element;
                Objects.requireNonNull(acc2, "acc");
                Objects.requireNonNull(element2, "element");
                // Example: folding elements A then B from "" gives "A" and then "A, B", with no
                // leading separator.
                return acc2.length() == 0 ? element2.toString() : acc2 + ", " + element2;
            default:
                CoroutineContext acc_2 = (CoroutineContext) acc;
                ContextElement element_2 = (ContextElement) element;
                CoroutineContext result = element_2;
                Objects.requireNonNull(acc_2, "acc");
                Objects.requireNonNull(result, "element");
                // Any element with the same key is removed first, so the new element replaces it
                // rather than sitting beside it.
                CoroutineContext left = acc_2.minusKey(element_2.getKey());
                // When nothing is left, the result is the new element on its own.
                if (left != EmptyContext.INSTANCE) {
                    // the interceptor element is always kept outermost
                    ElementKey interceptorKey = ElementKey.INSTANCE;
                    InterceptorElement interceptor = (InterceptorElement) left.get(interceptorKey);
                    if (interceptor == null) {
                        result = new CombinedContext(element_2, left);
                    } else {
                        CoroutineContext left_2 = left.minusKey(interceptorKey);
                        // If the interceptor was the only thing left, the pair is interceptor then
                        // element; otherwise the element goes ahead of the rest and the
                        // interceptor wraps both. The cast requires any element under ElementKey
                        // to be an InterceptorElement.
                        result = left_2 == EmptyContext.INSTANCE ? new CombinedContext(interceptor, result) : new CombinedContext(interceptor, new CombinedContext(element_2, left_2));
                    }
                }
                return result;
        }
    }
}
