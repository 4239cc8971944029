package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JDialog;

/**
 * Dialog around a FilePreview panel: shows a text (a witness, a translated file) that the user
 * may save.
 */
public class FilePreviewDialog extends JDialog {

	private final FilePreview preview = new FilePreview();

	public FilePreviewDialog(Frame parent, boolean modal) {
		super(parent, modal);
		getContentPane().add(preview, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(parent);
	}

	public void setText(String text) {
		preview.setText(text);
	}

	public void load(InputStream in) throws IOException {
		preview.load(in);
	}
}
