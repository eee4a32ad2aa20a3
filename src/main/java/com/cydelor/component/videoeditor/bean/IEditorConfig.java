package com.cydelor.component.videoeditor.bean;

import android.os.Parcelable;

/**
 * Common type of the editor's configuration beans (export, frame reader, image edit, portrait,
 * preprocess); each can be passed between components in a Parcel.
 */
public interface IEditorConfig extends Parcelable {
}
