/*
 * Interpolation hook: given a fraction and start and end values, it returns the value to use.
 */
package unnamed;

public interface TypeEvaluator {
    Object evaluate(float fraction, Object startValue, Object endValue);
}
