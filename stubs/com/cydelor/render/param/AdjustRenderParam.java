/* Stand-in for the render view's adjust node parameters. */
package com.cydelor.render.param;

/**
 * Parameters of an adjust node (type 134) of a render view.
 */
public class AdjustRenderParam {
    public boolean enabled;
    public int subType;
    public int value;
}
