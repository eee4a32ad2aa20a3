package com.lanrovo.feedback.lib;

import androidx.core.content.FileProvider;

/**
 * The feedback library's own file provider (authority packageName + ".feedback.provider"), through
 * which {@link FeedBackTool} hands the log file to the mail app. It is a class of its own because
 * a provider class may be declared once per app and the app's FileProvider holds ".provider".
 */
public class FeedbackFileProvider extends FileProvider {
}
