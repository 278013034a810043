/*
 * Shows a small window that asks for a player name after a game. The name must be non-empty and
 * alphanumeric; a valid name with this score goes into the shared GameFrameWork high-score arrays.
 * The arrays are re-sorted by score and sent as one comma-separated query to the score server.
 * Whether the entry is submitted or cancelled, gameState becomes HISCORES and the window hides
 * itself.
 */
package welvetec;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SubmitScore extends JFrame{
    
    private int score;
    /**
     * This field accumulates the Name,Score pairs that Submit builds.
     */
    public String submitString = "";
    
    public SubmitScore(final int score) { 
        
        setTitle("Submit score:  " + score);
        setSize(300, 100);
        setLocationRelativeTo(null);
        setResizable(false);
        // The frame is built hidden, so the caller must make it visible.
        setVisible(false);  
        
        this.score = score;
        
        getContentPane().setLayout(new FlowLayout()); 
        JButton buttonSubmit = new JButton("Submit");
	JButton buttonCancel = new JButton("Cancel"); 
        final JTextField textField = new JTextField(25);
        getContentPane().add(new JLabel("Your name:"));
        getContentPane().add(textField);
	getContentPane().add(buttonSubmit);
	getContentPane().add(buttonCancel); 
        
        buttonSubmit.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(ActionEvent e) { 
                // Clicking Submit and pressing Enter in the text field both go through the same
                // validation.
                CheckString(textField.getText());
            }
        });
        
        textField.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(ActionEvent e) {
                CheckString(textField.getText());
            }
        });
        
        buttonCancel.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(ActionEvent e) {                
                // Cancelling skips all storage and network work and goes straight to the
                // high-score screen.
                DoNotSubmit();
            }
        });       
    }
    
    private void DoNotSubmit() {
        GameFrameWork.gameState = GameFrameWork.GameState.HISCORES;
        setVisible(false);
    }
    
    private void CheckString(String name) {
        
        // name must be alphanumeric
        Pattern dataPattern = Pattern.compile("[^a-z0-9]",Pattern.CASE_INSENSITIVE);
        // The pattern matches any character that is not a letter or digit, ignoring case, so a
        // single find() marks the whole name as invalid.
        Matcher findMatchingData = dataPattern.matcher(name);
        boolean nonMatchCharacterExists = findMatchingData.find();
        
        // An empty name produces no match, so the length check is what rejects it.
        if (name == null || name.length() == 0 || nonMatchCharacterExists) {
            JOptionPane.showMessageDialog(this, "Please enter name only and use only letters (a-z)!");
        }
        else {
            Submit(name);
        }
    }

    private void Submit(String name) {
        
        // The new entry overwrites the last slot. If the arrays are already sorted highest first,
        // that slot holds the lowest score. The entry is written even when its score is below
        // every other.
        GameFrameWork.Score[GameFrameWork.Score.length-1] = score;
        GameFrameWork.Name[GameFrameWork.Name.length-1] = name;
         
        // This is a bubble sort, highest score first, that swaps the Name entry along with its
        // Score. The strict less-than keeps tied entries in their order. Example: [50, 30, 40]
        // becomes [50, 40, 30].
        for (int i = GameFrameWork.Score.length - 1; i > 0; i--) {
            for(int j=0;j<i;j++){
                   if (GameFrameWork.Score[j]<GameFrameWork.Score[j+1]){
                        int tmpScore = GameFrameWork.Score[j];
                        GameFrameWork.Score[j]= GameFrameWork.Score[j+1];
                        GameFrameWork.Score[j+1]= tmpScore;
                        
                        String tmpName = GameFrameWork.Name[j];
                        GameFrameWork.Name[j]= GameFrameWork.Name[j+1];
                        GameFrameWork.Name[j+1]= tmpName;
                   }
            
            }
        }
         
        for (int i = 0; i < GameFrameWork.Score.length; i++) {
            // The pairs are joined flat, for example A,50,B,40,C,30, with no comma after the last
            // one.
            submitString += GameFrameWork.Name[i] + "," + GameFrameWork.Score[i];
            
            if (i<GameFrameWork.Score.length - 1) {
                submitString += ",";
            }
        }

        
        try {
            
            URL url = new URL(GameFrameWork.scoresUrl + "?action=save&submit="+submitString);
            
            URLConnection con = url.openConnection();
            con.setConnectTimeout(GameFrameWork.serverTimeout);
            con.setReadTimeout(GameFrameWork.serverTimeout);
            // Opening the input stream sends the request; the response body is never read.
            con.getInputStream();
            
        } catch(Exception e) {
            // A network failure is only printed, and the screen change below still happens.
            System.out.println("Exception cought:\n" + e.toString());
        }

        
        GameFrameWork.gameState = GameFrameWork.GameState.HISCORES;
        setVisible(false);
    }
    
}
