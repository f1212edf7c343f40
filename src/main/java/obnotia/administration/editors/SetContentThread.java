package obnotia.administration.editors;

/**
 * Only a Runnable. run() calls createNewDocument on whichever thread executes it.
 */
class SetContentThread implements Runnable {
    String htmlContent;
    private final HTMLEditor  htmlEditor;
    SetContentThread(final HTMLEditor htmlEditor, final String htmlContent) {
        this.htmlEditor = htmlEditor;
        this.htmlContent = htmlContent;
    }
    public void run() {
        htmlEditor.createNewDocument(htmlContent);
    }
}
