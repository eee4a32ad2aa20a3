package com.cydelor.justshot.ui.editor;

/**
 * 编辑图片、视频Model
 */
public class EditorModel {
}
