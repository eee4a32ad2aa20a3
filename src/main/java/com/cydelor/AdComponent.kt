/*
 * Declares an empty interface that has no members to implement.
 */
package com.cydelor

interface AdComponent
