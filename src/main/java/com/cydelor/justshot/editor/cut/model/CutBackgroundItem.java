/*
 * A CutItem subtype built from a key, adding no members of its own.
 */
package com.cydelor.justshot.editor.cut.model;

public class CutBackgroundItem extends CutItem {

    public CutBackgroundItem(String _key) {
        super(_key);
    }

}
