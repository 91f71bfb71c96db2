// Stand-in for Firebase's lazy value: created on the first get().
package r3;

import java.util.function.Supplier;

public final class l_2 {
    private final Supplier<Object> supplier;
    private Object value;

    public l_2(Supplier<Object> supplier) {
        this.supplier = supplier;
    }

    public synchronized Object get() {
        if (value == null) {
            value = supplier.get();
        }
        return value;
    }
}
