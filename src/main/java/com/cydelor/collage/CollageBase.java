/*
 * Empty abstract root of the collage class chain, with only a no-argument constructor.
 */
package com.cydelor.collage;

public abstract class CollageBase {

    public CollageBase() {
    }
}
