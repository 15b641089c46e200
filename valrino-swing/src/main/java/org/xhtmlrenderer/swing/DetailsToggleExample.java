package org.xhtmlrenderer.swing;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Opens an XHTML panel on a document with a {@code details} element; a click on its summary opens and closes it.
 */
public class DetailsToggleExample
{
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> {
            final XHTMLPanel panel = new XHTMLPanel();
            panel.addMouseTrackingListener(new DetailsToggleListener());
            panel.setDocument(DetailsToggleExample.class.getResource("details.xhtml").toExternalForm());
            final JFrame frame = new JFrame("Details");
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.getContentPane().add(new FSScrollPane(panel));
            frame.setSize(480, 320);
            frame.setVisible(true);
        });
    }
}
