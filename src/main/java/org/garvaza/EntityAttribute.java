/*
 * Models one named attribute of an entity: a default value, plus a table of possible values keyed
 * by integer where each entry also carries a string form. An attribute is built either from a JDOM
 * element or from plain strings, and getElement writes it back out as an element. The constructors
 * that receive a value table also build a Swing settings panel, holding a two-column JTable over
 * SettingsTableModel. applyChanges copies the table's edited strings back into possibleValues.
 * updateSettingsTable and takeOverSettingsTable push possibleValues into a table, which may be one
 * borrowed from another attribute. main is a small demo frame wiring these pieces together.
 */
package org.garvaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jdom.Element;

/**
 * @see AttributeValue
 */
public class EntityAttribute
{
	// Constants --------------------------------------------------------------
	
	/**
	 * Developer switch for diagnostic output.
	 */
	public static final boolean DEBUG = false;
	
	// Private Static Inner Classes -------------------------------------------
	
	/**
	 * 
	 * The cell renderer for this class.  Simple centres all cell values
	 * and has provision for displaying a tool tip.
	 * @see DefaultTableCellRenderer
	 *  
	 */
	private class CenterRenderer extends DefaultTableCellRenderer
	{
		// Constructors -------------------------------------------------------
	    
	    public CenterRenderer()
	    {
	        // Centring is set once here. The same renderer class is registered for both the String
	        // and Integer column classes, so both columns are centred.
	        setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	    }
	    
	    // Subclass methods ---------------------------------------------------
	    
	    @Override
	    public Component getTableCellRendererComponent( JTable table,
	    												Object value,
	    												boolean isSelected,
	    												boolean hasFocus,
	    												int row,
	    												int column )
	    {
	    	// This calls the Table Cell Rendered like normal.
	        super.getTableCellRendererComponent( table,
	        									 value,
	        									 isSelected,
	        									 hasFocus,
	        									 row,
	        									 column );
	        
	        // Set tool tip for the settings table.
	        if( column == 1 )
	        {
	        	// Only column 1 gets the tooltip, since column 1 is the only column isCellEditable
	        	// allows.
	        	setToolTipText( "Double Click to edit." );
	        }
	        
	        // If the cell has the focus and is in the "Value as a String"
	        // column.
			if( hasFocus && column == 1 )
			{
				// Focus is tested before selection, so a focused cell in column 1 shows cyan even
				// when it is also selected.
				setBackground( Color.cyan );
			}
			
			// If the cell is selected and in the "Value as a String" column.
			else if( isSelected && column == 1 )
			{
				setBackground( table.getSelectionBackground() );
			}
			else
			{
				// Column 0 always lands here, so its cells never show the selection colour.
				setBackground( table.getBackground() );
			}
			// DefaultTableCellRenderer returns itself for every cell, so each branch above must
			// set a background; otherwise the colour from the previously painted cell would carry
			// over.
			return this;
		}
    }
	
	/**
	 * 
	 * A simple AbstractTableModel of <code>String</code>s and
	 * <code>Integer</code>s to use to hold and edit the possible values
	 * of this attribute.
	 * @see AbstractTableModel
	 * @see EntityAttribute
	 *  
	 */
	protected class SettingsTableModel extends AbstractTableModel
	{
		/**
		 * Column titles, one per column; getColumnCount is taken from this array's length.
		 */
		private String[] columnHeadings;
	    /**
	     * One row per possible value. getTableModel puts an Integer in column 0 and its String
	     * form in column 1.
	     */
	    private Object[][] tableValues;
	    
	    /**
	     * Keeps the given arrays by reference, so changes made through getTableValues or
	     * setTableValues reach the model without firing any table event.
	     */
	    public SettingsTableModel( String[] columnHeadings,
	    						   Object[][] tableValues )
		{
			this.columnHeadings = columnHeadings;
			this.tableValues = tableValues;
		}
	    
	    @Override
	    public void fireTableDataChanged()
	    {
	    	super.fireTableDataChanged();
	    }
	    
	    @Override
	    public Class getColumnClass( int column )
		{
			// Requires at least one row, because the class comes from row 0. With rows built by
			// getTableModel, this yields Integer and String, which is what the class-keyed
			// CenterRenderer registrations match.
			return getValueAt( 0, column ).getClass();
		}
	    
		@Override
		public int getColumnCount() { return columnHeadings.length; }
		
		// Instance methods ---------------------------------------------------
		
		protected String[] getColumnHeadings()
		{
			return columnHeadings;
		}
		
		@Override
		public String getColumnName( int columnNumber )
		{
			return columnHeadings[columnNumber];
		}
		
		@Override
		public int getRowCount() { return tableValues.length; }
	    
		protected Object[][] getTableValues()
		{
			return tableValues;
		}
		
		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			return tableValues[rowIndex][columnIndex];
		}
		
		@Override
	    public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// Column 0 holds the integer keys and stays read-only, so applyChanges can use it to
			// find the entry to replace.
			if( columnIndex > 0 )
			{
				return true;
			}
			return false;
		}
		
		protected void setColumnHeadings( String[] columnHeadings )
		{
			this.columnHeadings = columnHeadings;
		}
		
		protected void setTableValues( Object[][] tableValues )
		{
			this.tableValues = tableValues;
		}
		
		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			tableValues[rowIndex][columnIndex] = aValue;
			// Notifying listeners after the store lets the JTable repaint that one cell.
			super.fireTableCellUpdated( rowIndex, columnIndex );
		}
	}

	/**
	 * Demo harness: builds five values keyed 1 to 5, shows the settings table with an Apply
	 * button, and shows the default value field below.
	 */
	public static void main( String[] args )
	{
		try
		{
			// If the system look and feel cannot be loaded, the error is printed and Swing's
			// default look is kept.
			UIManager.setLookAndFeel
				( UIManager.getSystemLookAndFeelClassName() );
		}
		catch( Exception e )
		{
			System.err.println
				( "Error loading Look and Feel: \n" + e );
		}

		// Each key equals its value's integer. getMaxAttributeValue and getMinAttributeValue rely
		// on this when they look up an entry by its integer.
		Hashtable<Integer, AttributeValue> possibleValues =
			new Hashtable<Integer, AttributeValue>();
		possibleValues.put
			( new Integer( 1 ),
			  new AttributeValue( "an_attribute",
			  					  new Integer( 1 ) ) );
		possibleValues.put
			( new Integer( 2 ),
			  new AttributeValue( "an_attribute",
			  					  new Integer( 2 ) ) );
		possibleValues.put
			( new Integer( 3 ),
			  new AttributeValue( "an_attribute",
			  					  new Integer( 3 ) ) );
		possibleValues.put
			( new Integer( 4 ),
			  new AttributeValue( "an_attribute",
			  					  new Integer( 4 ) ) );
		possibleValues.put
			( new Integer( 5 ),
			  new AttributeValue( "an_attribute",
			  					  new Integer( 5 ) ) );

		// The default is the very object stored under key 3, not a copy.
		final EntityAttribute newAttribute =
			new EntityAttribute( "an_attribute",
								 possibleValues.get( new Integer( 3 ) ),
								 "Default Value Label",
								 "this is a tooltip",
			                     "settingsLabel",
			                     possibleValues );

		final JFrame frame = new JFrame( "Test" );
		InsetPanel testPanel = new InsetPanel( new Insets( 10, 10, 10, 10 ) );
		testPanel.setLayout( new BoxLayout
								   ( testPanel, BoxLayout.Y_AXIS ) );

		// Y_AXIS BoxLayout stacks the parts top to bottom: settings table, button row, a 10-pixel
		// gap, then the default value row.
		testPanel.add( newAttribute.getSettingsPanel() );

		// Add buttons
		Box buttonPanel = new Box( BoxLayout.X_AXIS );
		// The glue takes up the free width, pushing the Apply button to the right edge.
		buttonPanel.add( Box.createHorizontalGlue() );
		JButton applyButton = new JButton( "Apply" );
		applyButton.addActionListener
			( new ActionListener()
			  {
				public void actionPerformed( ActionEvent e )
				{
					// Copies the table's column 1 strings into possibleValues, then prints the
					// result. For example, editing row 3 to "three" prints "3 (three)".
					newAttribute.applyChanges();
					System.out.println( newAttribute.toString() );
				}
			  } );
		buttonPanel.add( applyButton );

		testPanel.add( buttonPanel );

		testPanel.add( Box.createRigidArea( MainMenu.V_PAD10 ) );
		testPanel.add( newAttribute.getDefaultValuePanel() );

		frame.add( testPanel );

		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.setResizable( true );
		frame.pack();
		final Dimension screen =
			Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame. On a 1920 by 1080 screen, a 400 by 300 frame is placed at (760, 390).
		frame.setLocation
			( screen.width / 2 - frame.getWidth() / 2,
			  screen.height / 2 - frame.getHeight() / 2 );
		frame.setVisible( true );
	}
	
	// Instance Variables -----------------------------------------------------
	
	/**
	 * The name of this attribute.
	 */
	private String name;

	/**
	 * This label is used on the settings panel as an identifier for all the
	 * possible integer values this attribute can have.  It can be set after
	 * object creation by calling <code>setSettingsLabel(JLabel label)</code>.
	 */
	private JLabel settingsLabel;

	/**
	 * A <code>JPanel</code> with a <code>BorderLayout</code> set.  The top
	 * panel is <code>settingsLabel</code> and the center
	 * <code>JScrollPane</code> contains a <code>JTable</code>.
	 */
	private JPanel settingsPanel;

	/**
	 * The table to display on the the settings panel.  It is contained in
	 * <code>settingsPanel</code>.
	 * 
	 * @see #settingsPanel;
	 */
	private JTable settingsTable;

	/**
	 * The table model for settingsTable
	 * 
	 * @see #settingsTable
	 */
	private SettingsTableModel settingsTableModel;
	
	/**
	 * A field for entering a value of this attribute.  It is disabled when
	 * created.
	 */
	private JField inputValueField;
	
	/**
	 * The label shown beside <code>inputValueField</code>.  Unlike
	 * <code>settingsLabel</code> this is always set in the constructor.
	 */
	private JLabel inputValueLabel;
	
	/**
	 * This is this attribute's default value.
	 */
	private AttributeValue defaultValue;
	
	/**
	 * This <code>Hastable</code> holds all the possible values that this
	 * attribute can have.  Each <code>Integer</code> corresponds to an
	 * <code>AttributeValue</code>.
	 */
	private Hashtable<Integer, AttributeValue> possibleValues;
	
	/**
	 * Null means the attribute is left out of the data-mining file. includeInDataMiningFile and
	 * getElement both test for null.
	 */
	private String dataMiningName;
	
	// Constructors -----------------------------------------------------------
	
	protected EntityAttribute (Element element, int entityType)
	{
		// name is read first because the update registration and every AttributeValue built below
		// use it.
		name = element.getAttributeValue("name");
		inputValueLabel = new JLabel(element.getChildText("input_value_label"));
		inputValueField = new JField("", 4);
		inputValueField.setToolTipText(element.getChildText("input_value_tooltip"));
		inputValueField.setEnabled(false);
		settingsLabel = new JLabel(element.getChildText("settings_label"));
		
		// If this attribute will be updates on a regular basis.
		if(element.getChild("update") != null)
		{
			// percentage and interval must be plain integers; Integer.parseInt throws
			// NumberFormatException otherwise.
			Element update = element.getChild("update");
			int percentageOfEntityToUpdate =
				Integer.parseInt(update.getChildText("percentage"));
			int updateInterval = Integer.parseInt(update.getChildText("interval"));
			
			// Registers this attribute with HousingSpace under the pair (entityType, name), along
			// with the percentage and interval.
			CriteriaValue<String> parameterToUpdate = new CriteriaValue<String>(entityType, this.getName());
			HousingSpace.addAttributeUpdate(parameterToUpdate, percentageOfEntityToUpdate, updateInterval);
		}
		
		if(element.getChild("data_mining_name") != null)
		{
			dataMiningName = element.getChildText("data_mining_name");
		}
		
		// The default_value child is parsed by AttributeValue itself.
		defaultValue = new AttributeValue(name, element.getChild("default_value"));
		
		// This constructor builds no settings table or panel, so hasSettingsPanel returns false
		// and updateSettingsTable returns at once unless a table is later taken over.
		possibleValues = new Hashtable<Integer, AttributeValue>();
		Iterator<Element> i = element.getChildren("attribute_value").iterator();
		while(i.hasNext())
		{
			Element possibleValue = i.next();
			
			// The key is the element's trimmed text as an int, so " 2 " becomes 2. A second
			// attribute_value with the same number replaces the first.
			int value = Integer.parseInt(possibleValue.getText().trim());
			possibleValues.put(value, new AttributeValue(name, possibleValue));
		}
	}
	
	/**
	 * Builds only the input label and field. possibleValues, settingsLabel, the table and the
	 * panel are all left null.
	 */
	protected EntityAttribute( String name, 
							   AttributeValue defaultValue,
							   String inputValueLabel,
							   String inputValueToolTip )
	{
		this.name = name;
		this.defaultValue = defaultValue;
		this.inputValueLabel = new JLabel( inputValueLabel );
		inputValueField = new JField( "", 4 );
		inputValueField.setToolTipText( inputValueToolTip );
		inputValueField.setEnabled( false );
	}
	
	protected EntityAttribute( String name,
			 				   AttributeValue defaultValue,
			 				   String inputValueLabel,
							   String inputValueToolTip,
							   String settingsLabel,
							   Hashtable<Integer, AttributeValue> possibleValues )
	{
		this.name = name;
		this.defaultValue = defaultValue;
		this.inputValueLabel = new JLabel ( inputValueLabel );
		inputValueField = new JField( "", 4 );
		inputValueField.setToolTipText( inputValueToolTip );
		inputValueField.setEnabled( false );
		this.settingsLabel = new JLabel( settingsLabel );
		// possibleValues must be assigned before getTableModel on the next line, because that
		// method reads it.
		this.possibleValues = possibleValues;
		
		settingsTableModel = getTableModel();
		// Subclassed only to supply a header whose tooltip depends on the column under the mouse.
		settingsTable = new JTable( settingsTableModel )
		{
			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				return new JTableHeader( columnModel )
				{
					@Override
					public String getToolTipText( MouseEvent e )
					{
						Point p = e.getPoint();
						// The view index from the mouse position is mapped to the model index, so
						// tooltips follow the columns even if the user drags them into a new
						// order.
						int index = columnModel.getColumnIndexAtX( p.x );
						int realIndex = 
						columnModel.getColumn( index ).getModelIndex();
						if( realIndex == 0 )
						{
							return "Possible INTEGER_VALUE values for this attribute.";
						}
						return "These are the values which will apear in the data-mining output file.";
					}
				};
			}
		};
		
		settingsPanel = new JPanel( new BorderLayout() );
		Box settingsPanelForLabel = new Box( BoxLayout.X_AXIS );
		settingsPanelForLabel.add( this.settingsLabel );
		// The glue fills the rest of the row, keeping the label flush left.
		settingsPanelForLabel.add( Box.createHorizontalGlue() );

		settingsPanel.add( settingsPanelForLabel, BorderLayout.PAGE_START );
		// A 1 by 1 GridLayout makes the scroll pane fill the whole centre area.
		JPanel settingsPanelValues = new JPanel( new GridLayout( 1, 1 ) );

		// These registrations are keyed by class, and they take effect through
		// SettingsTableModel.getColumnClass returning Integer and String.
		settingsTable.setDefaultRenderer( String.class, new CenterRenderer() );
		settingsTable.setDefaultRenderer( Integer.class, new CenterRenderer() );

		JScrollPane settingsScrollPane = new JScrollPane( settingsTable );

		settingsPanelValues.add( settingsScrollPane );

		settingsPanel.add( settingsPanelValues, BorderLayout.CENTER );
		// Preferred size of 200 by 120 pixels; the scroll pane handles lists longer than fit.
		settingsPanel.setPreferredSize( new Dimension( 200, 120 ) );
	}
	
	/**
	 * Same as the six-argument constructor, but also sets dataMiningName, so
	 * includeInDataMiningFile returns true when it is non-null.
	 */
	protected EntityAttribute( String name,
							   String dataMiningName,
							   AttributeValue defaultValue,
							   String inputValueLabel,
							   String inputValueToolTip,
							   String settingsLabel,
							   Hashtable<Integer, AttributeValue> possibleValues )
	{
		this.name = name;
		this.dataMiningName = dataMiningName;
		this.defaultValue = defaultValue;
		this.inputValueLabel = new JLabel ( inputValueLabel );
		inputValueField = new JField( "", 4 );
		inputValueField.setToolTipText( inputValueToolTip );
		inputValueField.setEnabled( false );
		this.settingsLabel = new JLabel( settingsLabel );
		this.possibleValues = possibleValues;
		
		settingsTableModel = getTableModel();
		settingsTable = new JTable( settingsTableModel )
		{
			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				return new JTableHeader( columnModel )
				{
					@Override
					public String getToolTipText( MouseEvent e )
					{
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX( p.x );
						int realIndex = columnModel.getColumn( index ).getModelIndex();
						if( realIndex == 0 )
						{
							return "Possible INTEGER_VALUE values for this attribute.";
						}
						return "These are the values which will apear in the data-mining output file.";
					}
				};
			}
		};
		
		settingsPanel = new JPanel( new BorderLayout() );
		Box settingsPanelForLabel = new Box( BoxLayout.X_AXIS );
		settingsPanelForLabel.add( this.settingsLabel );
		settingsPanelForLabel.add( Box.createHorizontalGlue() );

		settingsPanel.add( settingsPanelForLabel, BorderLayout.PAGE_START );
		JPanel settingsPanelValues = new JPanel( new GridLayout( 1, 1 ) );

		settingsTable.setDefaultRenderer( String.class, new CenterRenderer() );
		settingsTable.setDefaultRenderer( Integer.class, new CenterRenderer() );

		JScrollPane settingsScrollPane = new JScrollPane( settingsTable );

		settingsPanelValues.add( settingsScrollPane );

		settingsPanel.add( settingsPanelValues, BorderLayout.CENTER );
		settingsPanel.setPreferredSize( new Dimension( 200, 120 ) );
	}
	
	// Instance Methods -------------------------------------------------------
	
	protected void applyChanges()
	{
		// Reads every row of the current table, which may be a table taken over from another
		// attribute. Each row is turned into a fresh AttributeValue.
		for( int i = 0; i < settingsTable.getRowCount(); i++ )
		{
			
			Integer value =
				( Integer )settingsTable.getValueAt( i, 0 );
			String valueAsString =
				( String )settingsTable.getValueAt( i, 1 );
			
			AttributeValue attributeValue =
				new AttributeValue( this.name, value, valueAsString );
			// Replaces the entry under that row's integer key. Entries whose keys have no row in
			// the table are left as they are.
			possibleValues.put( value, attributeValue );
		}
	}
	
	protected void clearAndDisableInputValueField()
	{
		inputValueField.setEnabled( false );
		inputValueField.setText( "" );
	}
	
	protected boolean containsAttributeValue( Integer value )
	{
		// Plain key lookup, so the key must be the value's integer.
		if( possibleValues.get( value ) == null )
		{
			return false;
		}
		return true;
	}
	
	protected boolean containsAttributeValue( String valueAsString )
	{
		// Linear scan comparing string forms without regard to case, so "MALE" matches "male".
		Iterator<AttributeValue> iterator = possibleValues.values().iterator();
		
		while( iterator.hasNext() )
		{
			AttributeValue value = iterator.next();
			if( value.getIntValueAsString().equalsIgnoreCase( valueAsString ) )
			{
				return true;
			}
		}
		return false;
	}
	
	protected AttributeValue getAttributeValue( Integer value )
	{
		return possibleValues.get( value );
	}
	
	protected AttributeValue getAttributeValue( String valueAsString )
	{
		// Returns the first case-insensitive match in Hashtable iteration order, or null. If two
		// values share a string, which one comes back is not fixed.
		Iterator<AttributeValue> iterator = possibleValues.values().iterator();
		
		while( iterator.hasNext() )
		{
			AttributeValue value = iterator.next();
			if( value.getIntValueAsString().equalsIgnoreCase( valueAsString ) )
			{
				return value;
			}
		}
		return null;
	}
	
	protected AttributeValue getDefaultValue()
	{
		return defaultValue;
	}
	
	protected Box getDefaultValuePanel()
	{
		// Builds a new Box on each call, but reuses the same label and field. A Swing component
		// has one parent, so adding them here removes them from any box made earlier.
		Box defaultValuePanel = new Box( BoxLayout.X_AXIS );
		
		defaultValuePanel.add( inputValueLabel );
		defaultValuePanel.add( Box.createRigidArea( MainMenu.H_PAD10 ) );
		defaultValuePanel.add( Box.createHorizontalGlue() );
		defaultValuePanel.add( inputValueField );
		return defaultValuePanel;
	}
	
	protected Element getElement()
	{
		// Children are written in a fixed order: input_value_label, input_value_tooltip,
		// settings_label, optional data_mining_name, default_value, then the possible values in
		// ascending order. No update child is written.
		Element entityAttribute = new Element("entity_attribute");
		
		entityAttribute.setAttribute("name", name);
		
		Element inputValueLabel = new Element("input_value_label");
		inputValueLabel.setText(this.inputValueLabel.getText());
		entityAttribute.addContent(inputValueLabel);
		
		Element inputValueTooltip = new Element("input_value_tooltip");
		inputValueTooltip.setText(inputValueField.getToolTipText());
		entityAttribute.addContent(inputValueTooltip);
		
		Element settingsLabel = new Element("settings_label");
		settingsLabel.setText(this.settingsLabel.getText());
		entityAttribute.addContent(settingsLabel);
		
		// Written only when dataMiningName is non-null. The element constructor reads it back only
		// when the child is present.
		if (includeInDataMiningFile())
		{
			Element dataMiningName = new Element("data_mining_name");
			dataMiningName.setText(this.dataMiningName);
			entityAttribute.addContent(dataMiningName);
		}
		
		Element defaultValue = this.defaultValue.getElement();
		// The default's element is renamed to default_value, matching the child name the element
		// constructor reads.
		defaultValue.setName("default_value");
		entityAttribute.addContent(defaultValue);
		
		ArrayList<AttributeValue> values =
			new ArrayList<AttributeValue>
				(possibleValues.values());
		// Sorting by integer makes the output order stable; values 3, 1, 2 are written as 1, 2, 3.
		Collections.sort(values,
			new Comparator<AttributeValue>()
			{
				public int compare(AttributeValue value1, AttributeValue value2)
				{
					return (value1.getIntValue().intValue() - value2.getIntValue().intValue());
				}
			}
		);
		Iterator<AttributeValue> i = values.iterator();
		while(i.hasNext())
		{
			entityAttribute.addContent(i.next().getElement());
		}
		
		return entityAttribute;
	}
	
	protected JField getInputValueField()
	{
		return inputValueField;
	}

	protected JLabel getInputValueLabel()
	{
		return inputValueLabel;
	}

	/**
	 * Returns the integers in ascending order. The list from getStringList uses the same sort, so
	 * index i in both lists refers to the same value.
	 */
	protected ArrayList<Integer> getIntList()
	{
		final ArrayList<Integer> intList = new ArrayList<Integer>();

		ArrayList<AttributeValue> listOfValues = new ArrayList<AttributeValue>( possibleValues.values() );
		// Sort the earlier ArrayList.
		Collections.sort
			( listOfValues,
			  new Comparator<AttributeValue>()
			  {
			  	public int compare( AttributeValue value1, AttributeValue value2 )
			  	{
			  		return value1.getIntValue().intValue() - value2.getIntValue().intValue();
			  	}
			  } );

		for( AttributeValue value: listOfValues )
		{
			intList.add( value.getIntValue() );
		}
		return intList;
	}

	// Returns the int value for a string value (e.g. 1, "male" is passed; return a 1 for male)
	protected Integer getIntValueForString(String valueAsString)
	{
		Iterator<AttributeValue> iterator = possibleValues.values().iterator();
		
		while( iterator.hasNext() )
		{
			AttributeValue value = iterator.next();
			if( value.getIntValueAsString().equalsIgnoreCase( valueAsString ) )
			{
				return value.getIntValue();
			}
		}
		// Null when no string matches. Callers must handle null before unboxing.
		return null;
	}
	
	protected AttributeValue getMaxAttributeValue()
	{
		// Starts at zero; replaced by the first value found.
		Integer maxValue = new Integer( 0 );
		boolean firstValue = true;
		for( AttributeValue value: possibleValues.values() )
		{
			if( firstValue )
			{
				// The first value replaces the 0 placeholder, so negative values work. For values
				// {2, 5, 3}, the max is 5. If there are no values, 0 is looked up instead.
				maxValue = value.getIntValue();
				firstValue = false;
				continue;
			}
			if( maxValue < value.getIntValue() )
			{
				maxValue = value.getIntValue();
			}
		}
		// Looks up the entry whose key is the largest integer, relying on keys equalling each
		// value's integer.
		return possibleValues.get( maxValue );
	}
	
	protected Integer getMaxValue()
	{
		// Starts at zero; replaced by the first value found.
		Integer maxValue = new Integer( 0 );
		boolean firstValue = true;
		for( AttributeValue value: possibleValues.values() )
		{
			if( firstValue )
			{
				maxValue = value.getIntValue();
				firstValue = false;
				continue;
			}
			if( maxValue < value.getIntValue() )
			{
				maxValue = value.getIntValue();
			}
		}
		// Returns 0 when possibleValues is empty.
		return maxValue;
	}
	
	protected AttributeValue getMinAttributeValue()
	{
		// Starts at zero; replaced by the first value found.
		Integer minValue = new Integer( 0 );
		boolean firstValue = true;
		for( AttributeValue value: possibleValues.values() )
		{
			if( firstValue )
			{
				// Mirror of the max search. For {2, 5, 3}, the min is 2, and that value is then
				// used as the key.
				minValue = value.getIntValue();
				firstValue = false;
				continue;
			}
			if( minValue > value.getIntValue() )
			{
				minValue = value.getIntValue();
			}
		}
		return possibleValues.get( minValue );
	}
	
	protected Integer getMinValue()
	{
		// Starts at zero; replaced by the first value found.
		Integer minValue = new Integer( 0 );
		boolean firstValue = true;
		for( AttributeValue value: possibleValues.values() )
		{
			if( firstValue )
			{
				minValue = value.getIntValue();
				firstValue = false;
				continue;
			}
			if( minValue > value.getIntValue() )
			{
				minValue = value.getIntValue();
			}
		}
		// Returns 0 when possibleValues is empty.
		return minValue;
	}
	
	/** The name which identifies this attribute. */
	protected String getName()
	{
		return name;
	}
	
	// Returns a 'random' value (1, 2, "male", "female", etc.)
	protected AttributeValue getRandomValue()
	{
		ArrayList<AttributeValue> valueList =
			new ArrayList<AttributeValue>
				( possibleValues.values() );
		// Chooses an index between 0 and size - 1 through Main.getNextIntFromTo. The list follows
		// Hashtable order, not sorted order.
		return valueList.get( Main.getNextIntFromTo
								( 0,
								  valueList.size() - 1 ) );
	}
	
	protected JLabel getSettingsLabel()
	{
		return settingsLabel;
	}
	
	protected JPanel getSettingsPanel()
	{
		return settingsPanel;
	}
	
	protected JTable getSettingsTable()
	{
		return settingsTable;
	}
	
	protected SettingsTableModel getSettingsTableModel()
	{
		return settingsTableModel;
	}

	protected ArrayList<String> getStringList()
	{
		final ArrayList<String> attributesAsString = new ArrayList<String>();

		ArrayList<AttributeValue> listOfValues = new ArrayList<AttributeValue>( possibleValues.values() );
		// Sort the earlier ArrayList.
		Collections.sort
			( listOfValues,
			  new Comparator<AttributeValue>()
				{
				public int compare( AttributeValue value1, AttributeValue value2 )
				{
					return value1.getIntValue().intValue() - value2.getIntValue().intValue();
				}
			} );

		for( AttributeValue value: listOfValues )
		{
			// Strings in the same ascending-integer order as getIntList.
			attributesAsString.add( value.getIntValueAsString() );
		}
		return attributesAsString;
	}

	private SettingsTableModel getTableModel()
	{

		// These headings give the two columns the header tooltips set in the constructors.
		String[] tableHeadings = { "Value", "Value as String" };

		ArrayList<AttributeValue> listOfValues = new ArrayList<AttributeValue>( possibleValues.values() );
		// Sort the earlier ArrayList.
		Collections.sort
			( listOfValues,
			  new Comparator<AttributeValue>()
			  {
			  	public int compare( AttributeValue value1, AttributeValue value2 )
			  	{
			  		return value1.getIntValue().intValue() - value2.getIntValue().intValue();
			  	}
			  } );

		// One row per value in ascending order. For {3: "c", 1: "a"}, this builds rows [1, "a"]
		// and [3, "c"].
		Object[][] tableValues = new Object[listOfValues.size()][2];
		int rowIndex = 0;
		for( AttributeValue value: listOfValues )
		{
			tableValues[rowIndex][0] = value.getIntValue();
			tableValues[rowIndex++][1] = value.getIntValueAsString();
		}

		return new SettingsTableModel( tableHeadings, tableValues );
	}
	
	protected boolean hasSettingsPanel()
	{
		// True only for objects built by the six- or seven-argument constructors; no other path
		// sets settingsPanel.
		if( settingsPanel != null )
		{
			return true;
		}
		return false;
	}
	
	protected void setInputFieldToDefaultValue()
	{
		// Shows the default's integer as text, so a default of 3 shows "3". The field's enabled
		// state is not changed.
		inputValueField.setText( defaultValue.getIntValue().toString() );
	}
	
	protected void setInputValueFieldText( AttributeValue attributeValue )
	{
		// Shows the given value's integer, not its string form.
		inputValueField.setText( attributeValue.getIntValue().toString() );
	}

	/** Sets the name which identifies this attribute. */
	protected void setName( String name )
	{
		this.name = name;
	}
	
	protected void setSettingsLabel( final JLabel label )
	{
		settingsLabel = label;
	}
	
	protected void setSettingsTable( final JTable settingsTable )
	{
		// Only swaps the reference; the JTable already inside settingsPanel stays where it is.
		this.settingsTable = settingsTable;
	}
	
	protected void setSettingsTableModel( final SettingsTableModel settingsTableModel )
	{
		// Only swaps the reference. It should match settingsTable's model, because
		// updateSettingsTable writes through this field but checks settingsTable.
		this.settingsTableModel = settingsTableModel;
	}
	
	@Override
	public String toString()
	{
		String returnString = "";
		// Output is one line per field, then for example "Possible Values = {1 (one), 2 (two)}".
		returnString += "name = " + getName() + "\n";
		returnString += "settingsLabel = " + settingsLabel.getText() + "\n";
		returnString += "defaultValue = " + defaultValue.getIntValue() +
			" (" + defaultValue.getIntValueAsString() + ")" + "\n";
		returnString += "inputValueLabel = " + inputValueLabel.getText() + "\n";
		returnString += "Possible Values = {";
		
		ArrayList<AttributeValue> values =
			new ArrayList<AttributeValue>
				(possibleValues.values());
		Collections.sort(values,
			new Comparator<AttributeValue>()
			{
				public int compare(AttributeValue value1, AttributeValue value2)
				{
					return (value1.getIntValue().intValue() - value2.getIntValue().intValue());
				}
			}
		);
		
		Iterator<AttributeValue> i =  values.iterator();
		while(i.hasNext())
		{
			AttributeValue value = i.next();
			
			returnString += value.getIntValue()
				+ " (" + value.getIntValueAsString() + ")";
			
			// A comma goes between entries, and the closing brace goes after the last one.
			if(i.hasNext())
			{
				returnString += ", ";
			}
			else
			{
				returnString += "}\n";
			}
		}
		
		return returnString;
	}
	
	/** Copy the int values of <code>possibleValues</code>, sorted, to the
	 *  first column of <code>settingsTableModel</code> and the
	 *  <code>getIntValueAsString()</code> values to the second column of
	 *  <code>settingsTableModel</code> */
	protected void updateSettingsTable()
	{
		// Only the constructors that take possibleValues build a table to update.
		if( settingsTable == null )
		{
			return;
		}
		// Same ascending sort as getTableModel, so row i lines up with the row order used when the
		// model was built.
		ArrayList<AttributeValue> listOfValues =
			new ArrayList<AttributeValue>
				( possibleValues.values() );
		// Sort the earlier ArrayList.
		Collections.sort
			( listOfValues,
			  new Comparator<AttributeValue>()
			  {
			  	public int compare( AttributeValue value1,
			  						AttributeValue value2 )
			  	{
			  		return value1.getIntValue().intValue() -
					   		   value2.getIntValue().intValue();
			  	}
			  } );

		int rowIndex = 0;
		for( AttributeValue value: listOfValues )
		{
			if(settingsTable.getModel() == null)
			{
				System.out.println("settingsTable.getModel() == null");
				continue;
			}
			// Overwrites cells in the model's existing array through setValueAt. The row count is
			// never changed here.
			settingsTableModel.setValueAt
				(value.getIntValue(), rowIndex, 0);
			settingsTableModel.setValueAt
				(value.getIntValueAsString(), rowIndex++, 1 );
			System.out.println("value.getName() = " + value.getEntityAttributeName());
			// rowIndex was already advanced by the second setValueAt, so rowIndex - 1 is the row
			// just written. After row 0, rowIndex is 1, and index 0 is read back.
			System.out.println("settingsTableModel.getValueAt(rowIndex - 1, 0) = "
				+ settingsTableModel.getValueAt(rowIndex - 1, 0));
			System.out.println("settingsTableModel.getValueAt(rowIndex - 1, 1) = "
				+ settingsTableModel.getValueAt(rowIndex - 1, 1));
		}
		
		// Tells the JTable to rebuild its columns. The class-keyed renderers were set on the
		// table, so they still apply.
		getSettingsTableModel().fireTableStructureChanged();
		
		settingsPanel.repaint();
	}
	
	/**
	 * Takes over the settings table on show of the attribute that this one replaces and fills it
	 * with this attribute's values, so that the table shows them and Apply reads them.
	 */
	protected void takeOverSettingsTable( EntityAttribute shown )
	{
		// Afterwards both attributes point at the same JTable and model, so edits seen by one are
		// read by the other's applyChanges. The row count stays that of the shown attribute's
		// model.
		setSettingsTable( shown.getSettingsTable() );
		setSettingsTableModel( shown.getSettingsTableModel() );
		updateSettingsTable();
	}
	
	public String getDataMiningName()
	{
		return dataMiningName;
	}
	
	/**
	 * True when a data-mining name has been set, either from the element or through a constructor
	 * or setter.
	 */
	public boolean includeInDataMiningFile()
	{
		if (dataMiningName != null)
		{
			return true;
		}
		return false;
	}
	
	public void setDataMiningName(String dataMiningName)
	{
		this.dataMiningName = dataMiningName;
	}
	
}
