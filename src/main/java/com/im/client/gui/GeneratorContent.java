/*
 * A Swing window with a fixed-position layout: a text area for a table name or SQL, a Yes/No
 * choice, and Code Generator and Cancel buttons. Status lines go to the text area of the
 * GeneratorStart window set through setMf, which must be set before the export button is clicked.
 */
package com.im.client.gui;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class GeneratorContent extends JFrame
{
	Label sqllabel = new Label();
	boolean th_Flag = true;
	Label deleteTemplateLabel = new Label();
	Choice deleteTemplate = new Choice();
	Button export = new Button();
	String ftag = ",";
	Button cancel = new Button();
	JTextArea sql = new JTextArea();
	public GeneratorStart mf;
	JTable jTable1;
	Button query = new Button();
	private JScrollPane scroll;
	
	public GeneratorContent(){
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		GeneratorContent content = new GeneratorContent();
		content.setSize(500,250);
		content.setBackground(Color.lightGray);
		content.show();
	}

	private void jbInit() throws Exception{
        sqllabel.setText("Table Name/SQL");
		sqllabel.setBounds(new Rectangle(26, 24, 130, 38));
        // With a null layout, each component appears only at the bounds given to it explicitly.
        setLayout(null);
        sql.setBounds(new Rectangle(170, 21, 368, 85));
        sql.setLineWrap(true);
        deleteTemplateLabel.setText("Is Delete Template：");
		deleteTemplateLabel.setBounds(new Rectangle(25, 115, 120, 20));
		deleteTemplate.setCursor(null);
		deleteTemplate.setDropTarget(null);
		deleteTemplate.addItem("Yes");
		deleteTemplate.addItem("No");
		deleteTemplate.setBounds(new Rectangle(170, 117, 149, 21));
		export.setLabel("Code Generator");
	    export.setBounds(new Rectangle(170, 150, 97, 25));
	    export.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				try
				{
                    // The text is trimmed first, so input made only of whitespace counts as empty.
                    String table_sql = sql.getText().trim();

                    if (table_sql == null || table_sql.equals(""))
					{
						// With empty input, the click returns without writing any status line.
						return;
					}
                    if (deleteTemplate.getSelectedItem().equals("Yes"))
					{
                        // The check ignores letter case, so "SELECT" and "select" both match.
                        if (table_sql.toLowerCase().indexOf("select") != -1)
						{
                        }
					}
					mf.textarea.append("Processing is complete!\n");
				}catch (Exception ee){
					// The exception message is appended to the owner's log instead of being
					// thrown.
					mf.textarea.append(ee.getMessage() + "\n");
				}
			}
		});

		cancel.setLabel("Cancel");
		cancel.setBounds(new Rectangle(300, 150, 77, 25));
		cancel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				cancel_mouseClicked(e);
			}
		});


		add(sqllabel, null);
		add(deleteTemplate);
		add(deleteTemplateLabel);
		add(export);
		add(cancel);
		add(sql);
		add(query);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event){
			}
		});
	}

	public void cancel_mouseClicked(MouseEvent e)
	{
		// This closes only this window; the GeneratorStart window stays open.
		dispose();
	}

	public void setMf(GeneratorStart mf)
	{
		// A null owner is still stored after the warning, so a later export click would fail when
		// it writes status.
		if (mf == null)
		{
			System.out.println("mf==null");
		}
		this.mf = mf;
	}

	public boolean isTh_Flag()
	{
		return th_Flag;
	}

	public void setTh_Flag(boolean th_Flag)
	{
		this.th_Flag = th_Flag;
	}
}
