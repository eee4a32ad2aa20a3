/*
 * Concrete, empty subclass of CollageBase that CollageCache extends.
 */
package com.cydelor.collage;

public class CollageBaseImpl extends CollageBase{

}
