/*
 * Wraps the widget list with a status code and a message. Jackson reads the outer object and each
 * Widget, skipping unknown properties at both levels. Widget is a static nested class, so Jackson
 * can create it without an outer instance.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Response of the content-innovation widget list call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentInnovationResponseBean {
    private int statusCode;
    private String message;
    /**
     * null when the response has no widgets property; order follows the JSON array.
     */
    private List<Widget> widgets;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<Widget> widgets) {
        this.widgets = widgets;
    }

    /**
     * A content-innovation widget.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Widget {
        private String widgetId;
        private String title;
        /**
         * Kept as a string; not parsed or checked as a URL here.
         */
        private String url;

        public String getWidgetId() {
            return widgetId;
        }

        public void setWidgetId(String widgetId) {
            this.widgetId = widgetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
