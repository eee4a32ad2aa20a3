package com.lanrovo.feedback.lib;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind the authority packageName + ".feedback.provider" that
 * {@link FeedBackTool} shares its log file through. It is a class of its own because this
 * FileProvider version serves one authority per declared provider.
 */
public class FeedbackFileProvider extends FileProvider {
}
