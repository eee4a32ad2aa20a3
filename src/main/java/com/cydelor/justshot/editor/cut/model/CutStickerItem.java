/*
 * A CutItem subtype with no members of its own; it has only the default constructor.
 */
package com.cydelor.justshot.editor.cut.model;

public class CutStickerItem extends CutItem {
}
