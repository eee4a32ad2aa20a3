/* Stand-in for the hand detector's gesture code annotation. */
package com.cydelor.handdetect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an int that holds a gesture code.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface GestureType {
    int GESTURE_CLOSE = 0;
    int GESTURE_OPEN = 1;
    int GESTURE_STAY = 2;
}
