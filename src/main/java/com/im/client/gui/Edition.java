/*
 * AWT window showing a version label; startup sizes, places and shows it, and closing the window
 * disposes it.
 */
package com.im.client.gui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Edition extends Frame
{
	public Edition(String title)
	{
		super(title);
		add(new Label("Code Gen  Version 1.0", Label.CENTER));
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event){
				dispose();
			}
		});
	}

	public void startup()
	{
		resize(300, 120);
		setBackground(Color.lightGray);
		// Sets position as well as the same 300x120 size given by resize.
		setBounds(300, 250, 300, 120);
		show();
	}
}
