/*
 * The main AWT window: a log text area plus Application and Help menus. Menu clicks arrive through
 * handleEvent and are told apart by each item's label.
 */
package com.im.client.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;

public class GeneratorStart extends Frame
{
	public TextArea textarea = null;
	MenuBar mb = null;
	Panel p1 = null;
	Menu applicationMenu = null;
	Menu helpMenu = null;

	public GeneratorStart()
	{
		super("Code Gen");
		mb = new MenuBar();
		textarea = new TextArea("Start successfull! Press Application -> Start to run application\n", 350 ,350);
		applicationMenu = new Menu("Application");
		helpMenu = new Menu("Help");
		helpMenu.add(new MenuItem("About"));
		applicationMenu.add(new MenuItem("Start"));
		applicationMenu.add(new MenuItem("Clear"));
		applicationMenu.add(new MenuItem("Exit"));
		mb.add(applicationMenu);
		mb.add(helpMenu);
		setMenuBar(mb);
		add(textarea);
	}

	public void start()
	{
		resize(400, 400);
		setBackground(Color.lightGray);
		setBounds(250, 200,600,500);
		show();
	}

	/**
	 * Returning true marks the event as handled. Start opens a GeneratorContent linked back to
	 * this window, Clear empties the log, and Exit ends the process with status 1.
	 */
	public boolean handleEvent(Event evt)
	{
		if (evt.target instanceof MenuItem)
		{
			if ("Start".equals(((MenuItem)evt.target).getLabel()))
			{
				// Each click on Start opens a new window, and every one of them logs into this
				// text area.
				GeneratorContent content = new GeneratorContent();
				content.setMf(this);
				content.setBackground(Color.lightGray);
				content.setBounds(300,200, 700, 500);
				content.show();
				return true;
			}
			else if ("Clear".equals(((MenuItem)evt.target).getLabel()))
			{
				textarea.setText("");
				return true;
			}
			else if ("Exit".equals(((MenuItem)evt.target).getLabel()))
			{
				hide();
				dispose();
				// The JVM ends here, so this branch never reaches a return.
				System.exit(1);
			}
			else if ("About".equals(((MenuItem)evt.target).getLabel()))
			{
				Edition s = new Edition("Version");
				s.startup();
				return false;
			}
		}
		return false;
	}

	public static void main(String [] args)
	{
		GeneratorStart mf = new GeneratorStart();
		mf.start();
	}
}
