/*
 * Turns an object into text. Mode 0 uses toString, and any other mode casts the object to
 * IndexedProcessVarLibLib and returns String.valueOf of its element at index 2.
 */
package app.board.gauge;

import com.adimov.pvs.IndexedProcessVarLibLib;

import java.util.function.Function;

public final class ValueStringFunction implements Function {
    @Override
    public final Object apply(Object o) {
        switch(mode){
            case 0 -> {
                return o.toString();
            }
            default -> {
                return String.valueOf(((IndexedProcessVarLibLib) o).get(2));
            }
        }
    }

    public final int mode;

    public ValueStringFunction(int mode){
        this.mode = mode;
    }
}
