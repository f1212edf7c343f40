/*
 * Clears the editor's refreshingDocument flag when run, on whatever thread executes it.
 */
package obnotia.administration.editors;

class StopRefresh implements Runnable {
    private final HTMLEditor  htmlEditor;

    StopRefresh(final HTMLEditor htmlEditor) {
        this.htmlEditor = htmlEditor;
    }
    public void run() {
        htmlEditor.refreshingDocument = false;
    }
}
