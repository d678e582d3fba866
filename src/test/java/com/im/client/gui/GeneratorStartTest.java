/*
 * Drives GeneratorStart through its menus and clicks on the AWT event thread and checks what each
 * action shows. A fresh window is started before each test and every Frame is disposed after it,
 * so no test sees another's windows.
 */
package com.im.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GeneratorStartTest {

	private GeneratorStart mf;

	@Before
	public void start() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				mf = new GeneratorStart();
				mf.start();
			}
		});
	}

	@After
	public void dispose() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Frame frame : Frame.getFrames()) {
					frame.dispose();
				}
			}
		});
	}

	/**
	 * menu and item are zero-based, so menu(0, 0) fires the first item of the first menu and
	 * menu(1, 0) the first item of the second.
	 */
	private void menu(int menu, int item) throws Exception {
		final MenuItem menuItem = mf.getMenuBar().getMenu(menu).getItem(item);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				menuItem.dispatchEvent(new ActionEvent(menuItem, ActionEvent.ACTION_PERFORMED, menuItem.getLabel()));
			}
		});
	}

	private Frame shown(String title) {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && title.equals(frame.getTitle())) {
				return frame;
			}
		}
		return null;
	}

	private void click(final Component component) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Sends a single unmodified click at (5, 5). dispatchEvent runs the listeners on
				// the event thread, so they have finished when invokeAndWait returns.
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
	}

	private GeneratorContent startContent() throws Exception {
		menu(0, 0);
		// Returns the first showing GeneratorContent, or null when the menu item opened none.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof GeneratorContent && frame.isShowing()) {
				return (GeneratorContent) frame;
			}
		}
		return null;
	}

	@Test
	public void startOpensTableWindow() throws Exception {
		GeneratorContent content = startContent();
		assertNotNull(content);
		assertEquals("Table Name/SQL", content.sqllabel.getText());
	}

	@Test
	public void codeGeneratorReportsOnlyForAnEntry() throws Exception {
		GeneratorContent content = startContent();
		String before = mf.textarea.getText();
		// While sql is still empty, export must leave the text area as it was. Once text is
		// entered, exactly "Processing is complete!" and a newline are appended.
		click(content.export);
		assertEquals(before, mf.textarea.getText());
		content.sql.setText("select * from user");
		click(content.export);
		assertEquals(before + "Processing is complete!\n", mf.textarea.getText());
	}

	@Test
	public void cancelClosesTableWindow() throws Exception {
		GeneratorContent content = startContent();
		click(content.cancel);
		assertFalse(content.isDisplayable());
	}

	@Test
	public void clearEmptiesText() throws Exception {
		// Needs the freshly started window to hold some text, so that clearing it can be seen.
		assertTrue(mf.textarea.getText().length() > 0);
		menu(0, 1);
		assertEquals("", mf.textarea.getText());
	}

	@Test
	public void aboutOpensVersion() throws Exception {
		menu(1, 0);
		assertNotNull(shown("Version"));
	}
}
