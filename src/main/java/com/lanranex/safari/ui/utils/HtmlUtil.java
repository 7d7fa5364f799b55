package com.lanranex.safari.ui.utils;

import android.content.Context;

import com.lanranex.safari.R;

public class HtmlUtil {

    /**
     * The page for night mode: a style giving it a black background and white text goes into its
     * head, or before it when it has none.
     */
    public static String getHtmlContent(Context context, String html) {
        String style = String.format("<style>html, body { background-color: #%06X !important; color: #%06X !important; }</style>",
                context.getResources().getColor(R.color.black) & 0xFFFFFF, context.getResources().getColor(R.color.white) & 0xFFFFFF);
        if (html.toLowerCase().contains("<head>")) {
            return html.replaceFirst("(?i)<head>", "<head>" + style);
        }
        return style + html;
    }
}
