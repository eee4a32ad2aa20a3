/* Stand-in for the render engine's adjust effect parameters. */
package com.cydelor.render.param;

/**
 * Parameters of an adjust effect (tool 134): which adjustment, its value (0..100) and whether it
 * applies.
 */
public class AdjustEffectParam {
    public boolean enabled;
    public int subType;
    public int value;
}
