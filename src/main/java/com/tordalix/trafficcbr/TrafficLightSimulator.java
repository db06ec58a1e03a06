package com.tordalix.trafficcbr;

import com.tordalix.cbr.cases.TrafficSituationCase;
import com.tordalix.util.Config;
import com.tordalix.util.QueryBuilder;
import com.tordalix.util.TrafficEventHandler;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/*
 * This class is responsible for simulate the action of a traffic light and display a table of the cases that has been retrieved.
 */
@SuppressWarnings("serial")
public class TrafficLightSimulator extends Canvas{

	private Activator activator;
	private JFrame frame;
	private boolean isRed = true;
	private boolean isBlack = false;
	private volatile boolean eventStop = true;
	private boolean similarityIsOne = false;
	private String timeLeft = "";
	private int timeLineX = 0;
	private double lineTime;
	private Image red;
	private Image green;
	private Image black;
	private Image backBuffer;
	private Graphics buffer;
	private final int CANVAS_WIDTH = 200; 
	private final int CANVAS_HEIGHT = 400;
	private final int FRAME_WIDTH = 850;
	private final int FRAME_HEIGHT = 420;
	private JButton addCase; 
	private JButton cancel;
	private JButton buttonChangeQueryMode;
	private JTextField newSolutionTextField;
	private TrafficSituationCase query = null;
	private ButtonListener buttonListener;
	private JTable caseTable;
	private TableValues tableValues;
	
	/*
	 * Default constructor for initializing all different components.
	 */
	public TrafficLightSimulator(TrafficEventHandler trafficEventHandler, Activator  activator) {
		this.activator = activator;
		// The handler is added to both canvas and frame so key presses reach it whichever one has
		// focus.
		this.addKeyListener(trafficEventHandler);
		this.setSize(CANVAS_WIDTH,CANVAS_HEIGHT);
		this.frame = new JFrame();
		this.frame.addKeyListener(trafficEventHandler); 
		this.frame.setSize(FRAME_WIDTH, FRAME_HEIGHT);
		// The back buffer is sized once in the constructor, so the canvas area is not meant to
		// change size.
		this.frame.setResizable(false); 
		this.frame.setLayout(new FlowLayout(FlowLayout.LEFT));
		Container c = this.frame.getContentPane();
		c.add(this);
		c.add(createDisplayCaseView());
		this.frame.setVisible(true);
		initPic();
		// Must stay after the canvas is added to the visible frame. createImage returns null while
		// the component is not displayable, and update() draws into this buffer.
		backBuffer = createImage(this.getWidth(), this.getHeight()); // Create the backBuffer image in this simulator (the current window size).
		buffer = backBuffer.getGraphics(); // Create the buffer graphics element.
		buffer.setColor(Color.white);
		this.repaint(); //Repaint window.
	}
	
	/*
	 * Creates the Display CBR view.
	 */
	private JPanel createDisplayCaseView(){
		buttonListener = new ButtonListener();
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		tableValues = new TableValues();
		caseTable = new JTable(tableValues);
		caseTable.getTableHeader().setFont(new Font("Serif", Font.PLAIN, 10));
		caseTable.setDefaultRenderer(Object.class, new FirstRowFontAndColorChange());
		JScrollPane scrollPane = new JScrollPane(caseTable);
		scrollPane.setPreferredSize(new Dimension(600,350));
		addCase = new JButton("New case");
		addCase.setEnabled(false);
		addCase.addActionListener(buttonListener);
		cancel = new JButton("Cancel");
		cancel.setEnabled(false);
		cancel.addActionListener(buttonListener);
		buttonChangeQueryMode = new JButton("Test mode");
		buttonChangeQueryMode.addActionListener(buttonListener);
		newSolutionTextField = new JTextField(5);
		newSolutionTextField.setEnabled(false);
		p.add(scrollPane,BorderLayout.CENTER);
		JPanel newCasePanel = new JPanel();
		newCasePanel.setLayout(new FlowLayout());
		newCasePanel.add(newSolutionTextField);
		newCasePanel.add(addCase);
		newCasePanel.add(cancel);
		newCasePanel.add(buttonChangeQueryMode);
		p.add(newCasePanel,BorderLayout.SOUTH);
		return p;
	}

	/*
	 * Change the first row colors and font relative to the other columns.
	 */
	private class FirstRowFontAndColorChange extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel parent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);  
			// Row 0 always holds the current query, or the placeholder row when no intention is
			// shown.
			if(row == 0)  {
				parent.setBackground(new Color(218, 220, 243));
				parent.setFont(parent.getFont().deriveFont(Font.BOLD));
			}
			else if(!isSelected)
				parent.setBackground(null);
			return parent;
		}
	}
	
	/*
	 * This class is the model for table CBR view.
	 */
	private class TableValues extends AbstractTableModel {
		String[] columnNames = {"TrafficFlow","VehicleDetected","SpeedOfDetectedVehicle","PositiveIntentions","TimeWaited",
								"PedestrianType","Solution","Similarity"};
		/**
		 * There is always at least one row, because getColumnCount reads table[0]. clearTable and
		 * displayCases both keep that true.
		 */
		private String[][] table = {
			    {"","","","No intention","","","",""}
		};
		
		public void overrideTable(String[][] table) {
			this.table = table;
		}
		
		public void clearTable() {
			table = new String[][] {{"","","","No intention","","","",""}};
		}
		
		public String getColumnName(int column) 
		{
			return columnNames[column];
		}
		
		public int getRowCount() { return table.length; }
		public int getColumnCount() { return table[0].length; }
		public Object getValueAt(int rowIndex, int columnIndex) {
			return table[rowIndex][columnIndex];
		}
	}
	
	/*
	 * New solution can now be proposed while the traffic simulator is waiting input from the user.
	 */
	public void retainMode() {
		if(!similarityIsOne) { // Proposing a new solution is only enabled when no exact match was found.
			addCase.setEnabled(true);
			newSolutionTextField.setEnabled(true);
		}
		cancel.setEnabled(true);
	}
	
	/*
	 * Reset the interface buttons etc.
	 */
	public void normalMode() {
		addCase.setEnabled(false);
		newSolutionTextField.setText("");
		newSolutionTextField.setEnabled(false);
		cancel.setEnabled(false);
	}
	
	/*
	 * Add a new row in the traffic situation case table.
	 */
	private void addRowInTable(String[][] caseTable,int row,TrafficSituationCase trafficCase) {
		caseTable[row][0] = trafficCase.getTrafficFlow();
		caseTable[row][1] = ""+trafficCase.getVehicleDetected();
		caseTable[row][2] = trafficCase.getSpeedOfDetectedVehicle();
		caseTable[row][3] = trafficCase.getPositiveIntentions();
		caseTable[row][4] = trafficCase.getTimeWaited();
		caseTable[row][5] = trafficCase.getPedestrianType();
		caseTable[row][6] = trafficCase.getSolution();
		double similarity = trafficCase.getSimilarity();
		// A similarity of exactly 0 is shown as an empty cell.
		if(similarity == 0)
			caseTable[row][7] = "";
		else {
			// "#.###" keeps at most three decimals and no leading zero: 1.0 gives "1" and 0.87654
			// gives ".877".
			DecimalFormat df = new DecimalFormat("#.###");
			caseTable[row][7] = df.format(similarity);
		}
	}
	
	/*
	 * Show the result of the CBR view.
	 */
	public void displayCases(TrafficSituationCase query, ArrayList<TrafficSituationCase> trafficCases) {
		// Rows 1..n follow the retrieved cases in list order. An empty list still yields the query
		// row.
		String newCaseTable[][] = new String[trafficCases.size()+1][8]; //+1 because we include the current query as the first row.
		addRowInTable(newCaseTable,0,query);
		int i = 1;
		for (TrafficSituationCase trafficCase : trafficCases) {
			addRowInTable(newCaseTable,i,trafficCase);
			i++;
		}
		this.query = query;
		similarityIsOne = !trafficCases.isEmpty() && trafficCases.get(0).getSimilarity() == 1;
		tableValues.overrideTable(newCaseTable);
		// The model's array is replaced as a whole, so the table must be told that everything
		// changed.
		tableValues.fireTableDataChanged();
	}
  
	/*
	 * Initiate the images.
	 */
	public void initPic() {  
	    red = Toolkit.getDefaultToolkit().getImage(Config.IMG_TRAFFIC_LIGHT_RED);
	    green = Toolkit.getDefaultToolkit().getImage(Config.IMG_TRAFFIC_LIGHT_GREEN);
	    black = Toolkit.getDefaultToolkit().getImage(Config.IMG_TRAFFIC_LIGHT_BLACK);
	}
  
	/*
	 * Paint the traffic light image of a GREEN pedestrian man, BLACK pedestrian man or a RED pedestrian man.
	 */
	public void update(Graphics g) {
	    buffer.clearRect(0, 0, getWidth(), getHeight());
	    drawTimeLine();
	    colorChange();
	    g.drawImage(backBuffer, 0, 0, this);
	}

	/*
	 * Call back is from "java.awt.Canvas".
	 */
	public void paint(Graphics g) {
		update(g); 
	}
 
	/*
	 * Convert a new range of numbers to the system range of numbers.
	 */
	private double convertNumber(double startNewRange,double endNewRange,double startOldRange, double endOldRange, double numberToConvert) {
		// Linear mapping from the old range onto the new one. For a 200 px canvas, showTimeWaited
		// maps 0..60 s onto 10..190 px, so 30 s gives 10 + 30 * 180 / 60 = 100.
		double newNumber = startNewRange + (numberToConvert - startOldRange) * (endNewRange - startNewRange) / (endOldRange - startOldRange);
		return newNumber;
	}
  
	/*
	 * Draw a time line that is proportional to the time that the algorithm has decided to wait before the lights will change.
	 */
	private void drawTimeLine() {
		// timeLineX 0 means no line. clearTimeWaitedLine sets it, and showTimeWaited never yields
		// it for time >= 0.
		if(timeLineX != 0) { 
			Graphics2D g2D = (Graphics2D) buffer;
			g2D.setStroke(new BasicStroke(10));
			g2D.setColor(new Color(7,76,2));
			g2D.drawLine(10, 360, timeLineX, 360);
			g2D.setColor(Color.BLACK);
			g2D.setFont(new Font("SansSerif", Font.BOLD, 10));
			g2D.drawString(""+(int)lineTime+"s", timeLineX+6, 363);
		}
	}
	
	/*
	 * Clear the timeLine graphic.
	 */
	public void clearTimeWaitedLine() {
		timeLineX = 0;
		repaint();
	}
	
	/*
	 * Display the proposed transition time of the algorithm.
	 */
	public void showTimeWaited(double time) {
		// Times above 60 s map past the right margin, and negative times map left of x = 10.
		timeLineX = (int)convertNumber(10,this.getWidth()-10,0,60,time);
		lineTime = time;
		repaint();
	}
  
  	/*
  	 * Used to change the image pedestrian colors. 
  	 */
	private void colorChange() {
		// While red, no countdown text is drawn. timeLeft appears only in the green and flashing
		// phases.
		if(isRed) 
			buffer.drawImage(red, 0, 0, this);
		else {
			if(isBlack) 
				buffer.drawImage(black, 0, 0, this);
			else
				buffer.drawImage(green, 0, 0, this);
			buffer.setColor(Color.BLACK);
			buffer.setFont(new Font("SansSerif", Font.BOLD, 26));
			buffer.drawString(timeLeft, 0, 360);
		}
	}

	/*
	 * Display that no intention has been detected in the system area.
	 */
	public void displayNoIntentionToUserInTable() {
		tableValues.clearTable();
		tableValues.fireTableDataChanged();
	}
	
	/*
	 * Simulates the change of traffic light. The time for how long the pedestrian will be able to cross the road is based on the - "changeTime" parameter. 
	 */
	public void changeLight(double changeTime) {
		clearTimeWaitedLine(); // Clear the timeline image
		eventStop = true; // Reset variable so that only a stop() during this cycle ends its phases.
		long start = System.currentTimeMillis();
		while(eventStop) {
			activator.changeColorSimulator("AMBER");
			try { Thread.sleep(1000); } catch (Exception e) { }
			double now = (double)(System.currentTimeMillis() - start)/1000;
			// The check follows the 1 s sleep, so the loop runs about four times before now
			// exceeds 3.
			if(now > 3) break;
			System.out.println("Vehicle: RED/YELLOW Pedestrian: RED");
		}
		System.out.println("Pedestrian: GREEN "+changeTime);
		// A stop() during any phase also ends every remaining phase.
		// changeLight blocks its caller throughout. With changeTime 10: about 4 s amber, green
		// until 7 s have passed, flashing until 5 s have passed, then about 4 s amber.
		isRed = false;
		isBlack = false;
		// The countdown starts at changeTime + 2 (12 for 10) and drops by the whole seconds
		// elapsed. The flashing phase restarts it at changeTime / 2 (5 for 10).
		double maxTimeLeft = (changeTime + 2);
		timeLeft = ""+(int)maxTimeLeft;
		repaint();
		start = System.currentTimeMillis();
		while(eventStop) {
			activator.changeColorSimulator("GREEN");
			try { Thread.sleep(500); } catch (Exception e) { }
			double now = (double)(System.currentTimeMillis() - start)/1000;
			System.out.println("GREEN "+(int)now);
			timeLeft = ""+(int)(maxTimeLeft-(int)now);
			repaint();
			if((changeTime/2)+2 < now) break;
		}
		start = System.currentTimeMillis();
		maxTimeLeft = (changeTime/2);
		while(eventStop) {
			activator.changeColorSimulator("GREEN");
			try { Thread.sleep(500); } catch (Exception e) { }
			double now = (double)(System.currentTimeMillis() - start)/1000;
			System.out.println("GREEN FLASHING "+(int)now);
			timeLeft = ""+(int)(maxTimeLeft-(int)now);
			// Toggling every 500 ms alternates the green and black images, which is what makes the
			// flashing.
			if(isBlack) isBlack = false;
			else isBlack = true;
			repaint();
			if(changeTime/2 < now) break;
		}
		isRed = true;
		repaint();
		System.out.println("Pedestrian: RED");
		start = System.currentTimeMillis();
		// The query builder is cleared as soon as the pedestrian light returns to red, before the
		// closing amber phase.
		activator.clearQueryBuilder();
		while(eventStop) {
			activator.changeColorSimulator("AMBER");
			try { Thread.sleep(1000); } catch (Exception e) { }
			double now = (double)(System.currentTimeMillis() - start)/1000;
			if(now > 3) break;
			System.out.println("Vehicle: RED/YELLOW Pedestrian: RED");
		}
		displayNoIntentionToUserInTable();
	}
	
	/*
	 * Stop method called when waiting for user input from the system area.
	 */
	public void stop() {
		eventStop = false;
	}
	
	/*
	 * Button listener for this intersection simulator. Buttons: Change query, New case and Cancel.
	 */
	private class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == cancel) {
				normalMode();
				activator.unpauseThread();	
			}
			else if(e.getSource() == addCase) {
				// A click with an empty text field or no query does nothing and leaves the buttons
				// enabled.
				if(!newSolutionTextField.getText().isEmpty() && query != null) {
					query.setSolutionProposedTransitionTime(newSolutionTextField.getText());
					activator.retain(query);
					normalMode();
					activator.unpauseThread();
				}
			}
			else if(e.getSource() == buttonChangeQueryMode) {
				// The button label doubles as the mode state. It must match these two literals
				// exactly or the toggle stops switching.
				if(buttonChangeQueryMode.getText().equals("Test mode")) {
					activator.changeQueryMode(QueryBuilder.TEST_QUERIES);
					buttonChangeQueryMode.setText("Normal mode");
				}
				else if(buttonChangeQueryMode.getText().equals("Normal mode")) {
					activator.changeQueryMode(QueryBuilder.NORMAL);
					buttonChangeQueryMode.setText("Test mode");
				}
			}
		}
	} 
}
