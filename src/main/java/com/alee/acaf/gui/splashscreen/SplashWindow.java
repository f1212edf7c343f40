/*
 * Shows an always-on-top startup window that stacks a splash image above a status strip holding a
 * message label and a percentage progress bar. The constructor builds, sizes and centres the whole
 * layout once, so callers only create it, call showSplash, push progress through updateSplash and
 * call hideSplash when done. Font and colour accessors forward to the two child components, except
 * the bar colour, which is also kept in a field.
 */
package com.alee.acaf.gui.splashscreen;

import com.alee.ui.gradientprogressbar.VerticalGradientProgressBarUI;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public class SplashWindow extends JWindow
{
	/**
	 * Resolved by Class.getResource relative to this class's package, so the image must sit beside
	 * the class on the classpath.
	 */
	private static final String DEFAULT_SPLASH_IMAGE = "default_splash_image.png";

	private JProgressBar progressBar;
	private JLabel messageLabel;

	/**
	 * Kept so getProgressBarColor reports the colour last applied as the bar's foreground.
	 */
	private Color progressBarColor = new Color(146, 0, 0);

	public SplashWindow(Frame owner, ImageIcon splashImage)
	{
		super(owner);

		// Fall back to the bundled image when the given one is missing or failed to load
		try
		{
			if (splashImage == null || splashImage.getIconWidth() == -1 || splashImage.getIconHeight() == -1)
				splashImage = getDefaultSplashImage();
		}
		catch (Exception e)
		{
			splashImage = getDefaultSplashImage();
		}

		final JLabel imageLabel = new JLabel(splashImage);

		messageLabel = new JLabel();
		messageLabel.setOpaque(false);
		messageLabel.setBackground(Color.WHITE);

		final JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(messageLabel, BorderLayout.CENTER);
		// The 2 and 10 pixel struts pad the message text away from the left border and from the
		// progress bar.
		labelPanel.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
		labelPanel.add(Box.createHorizontalStrut(10), BorderLayout.EAST);

		progressBar = new JProgressBar();
		progressBar.setOrientation(JProgressBar.HORIZONTAL);
		progressBar.setValue(0);
		progressBar.setUI(new VerticalGradientProgressBarUI(progressBar));
		progressBar.setStringPainted(true);
		progressBar.setOpaque(false);
		progressBar.setBorderPainted(false);
		progressBar.setBackground(Color.WHITE);
		progressBar.setForeground(progressBarColor);
		// Copied once here, so a later setMessageBarFont changes only the label and leaves the
		// bar's font as it was.
		progressBar.setFont(messageLabel.getFont());

		final JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.setBorder(new LineBorder(Color.GRAY));
		progressPanel.add(labelPanel, BorderLayout.CENTER);
		// In the EAST slot the bar keeps its preferred width while the label panel takes all
		// remaining width.
		progressPanel.add(progressBar, BorderLayout.EAST);

		final JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.GRAY), new BevelBorder(BevelBorder.LOWERED)));
		mainPanel.setLayout(new JideBoxLayout(mainPanel, JideBoxLayout.Y_AXIS));
		mainPanel.add(imageLabel, JideBoxLayout.FIX);
		mainPanel.add(progressPanel, JideBoxLayout.FIX);

		this.add(mainPanel);
		// Packing must come before the centring below so getWidth and getHeight hold the final
		// size; a 400x300 window on a 1920x1040 usable area lands at (760, 370).
		this.pack();

		final Rectangle screenRect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		final int x = ((screenRect.width - this.getWidth()) / 2);
		final int y = ((screenRect.height - this.getHeight()) / 2);
		this.setLocation(x, y);
		this.setAlwaysOnTop(true);
	}

	private ImageIcon getDefaultSplashImage()
	{
		final URL defaultSplashImageURL = SplashWindow.class.getResource(DEFAULT_SPLASH_IMAGE);
		return new ImageIcon(defaultSplashImageURL);
	}

	public void showSplash()
	{
		this.setVisible(true);
	}

	public void hideSplash()
	{
		this.setVisible(false);
	}

	/**
	 * The bar's default range is 0 to 100 and its model clamps the value, while the painted text
	 * shows the raw number, so 120 draws a full bar labelled "120%".
	 */
	public void updateSplash(final int percent, final String message)
	{
		progressBar.setValue(percent);
		progressBar.setString(percent + "%");
		messageLabel.setText(message);
	}

	public Font getMessageBarFont()
	{
		return messageLabel.getFont();
	}

	public void setMessageBarFont(final Font messageBarFont)
	{
		messageLabel.setFont(messageBarFont);
	}

	public Font getProgressBarFont()
	{
		return progressBar.getFont();
	}

	public void setProgressBarFont(final Font progressBarFont)
	{
		progressBar.setFont(progressBarFont);
	}

	public Color getProgressBarColor()
	{
		return progressBarColor;
	}

	public void setProgressBarColor(final Color progressBarColor)
	{
		this.progressBarColor = progressBarColor;
		progressBar.setForeground(progressBarColor);
	}
}
