/*
 * Plain holder of three text groups, one per notification kind, each with a title and a body.
 * Every field starts null and stays null when the JSON leaves it out, so readers need null checks
 * on each group and each string. The placeholder markers sit inside the strings as given; nothing
 * here fills them in.
 */
package com.wellevia.component.notification.model;

/**
 * Texts of the progress, complete and fail notifications, as set by the game in JSON.
 */
public class NotificationTextInfo {

    private ProgressText progressText;
    private CompleteText completeText;
    private FailText failText;

    public ProgressText getProgressText() {
        return progressText;
    }

    /**
     * Setters store the reference as given, with no copy or check, so a later change to the passed
     * object shows here.
     */
    public void setProgressText(ProgressText progressText) {
        this.progressText = progressText;
    }

    public CompleteText getCompleteText() {
        return completeText;
    }

    public void setCompleteText(CompleteText completeText) {
        this.completeText = completeText;
    }

    public FailText getFailText() {
        return failText;
    }

    public void setFailText(FailText failText) {
        this.failText = failText;
    }

    /**
     * percentage holds "${percentage}"; detail holds "${current/total}", "${speed}" and "${time}".
     */
    public static class ProgressText {
        private String title;
        private String percentage;
        private String detail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * Base of FailText, so code that takes a CompleteText also takes the fail texts.
     */
    public static class CompleteText {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Same fields as CompleteText.
     */
    public static class FailText extends CompleteText {
    }
}
