/*
 * Interpolates linearly between two Numbers as floats: fraction 0.25 from 2 to 10 gives 2 + 0.25 *
 * 8 = 4.
 */
package unnamed;

public final class FloatEvaluator implements TypeEvaluator {
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Number from = (Number) startValue;
        Number to = (Number) endValue;
        float f = from.floatValue();

        return Float.valueOf(f + fraction * (to.floatValue() - f));
    }
}
