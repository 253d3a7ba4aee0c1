/*
 * Lets the user pick a scenario file through an open or save dialog, each call building a fresh
 * chooser whose filter shows only folders and names ending in ".xml" and whose file view gives one
 * icon to files with an xml extension. openFile returns the chosen file, or null on cancel.
 * saveFile first forces an xml extension onto the chosen name, then asks before overwriting an
 * existing file and returns null if the user declines. The two setFileExtension overloads apply
 * the same extension rule, one to File objects and one to plain names.
 */
package org.garvaza;

import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class FileChooser extends JFileChooser {
    
    /**
     * Private, so instances come only from openFile and saveFile; the filter and view are in place
     * before any dialog is shown.
     */
    private FileChooser() {
        setFileFilter( fileFilter() );
        setFileView( new XMLFileView() );
    }
    
    /**
     * Maps lowercase extensions to icons. Only "xml" is registered, so any other file gets null
     * from getIcon, and Swing then falls back to the look and feel's default icon.
     */
    private class XMLFileView extends FileView {
        
        private Hashtable icons = new Hashtable( 1 );
        
        public XMLFileView() {
            String iconPath = "/org/garvaza/images/house_title_icon.png";
            // The leading slash makes getResource look from the classpath root rather than from
            // this class's package.
            ImageIcon icon = new ImageIcon( Toolkit.getDefaultToolkit().createImage( getClass().getResource( iconPath ) ) );
            putIcon( "xml", icon );            
        }
        
        /**
         * Returns the text after the last dot, lowercased: "Plan.XML" gives "xml", "a.tar.gz"
         * gives "gz", ".xml" gives "xml", and a name with no dot gives null.
         */
        public String getExtension( File file ) {
            String fileName = file.getName();
            if( fileName != null ) {
                int extensionIndex = fileName.lastIndexOf('.');
                if( extensionIndex < 0 ) {
                    return null;
                } else {
                    return fileName.substring( extensionIndex + 1 ).toLowerCase();
                }
            }
            return null;
        }
        
        public void putIcon( String extension, Icon icon ) {
            icons.put( extension, icon );
        }
        
        public Icon getIcon( File file ) {
            Icon icon = null;
            String fileExtension = getExtension( file );
            if( fileExtension != null ) {
                icon = (Icon)icons.get( fileExtension );
            }
            
            return icon;
        }
    }
    
    /**
     * Folders are always accepted so the user can move between them. The ".xml" test is
     * case-sensitive, so "plan.XML" is hidden here even though the file view would give it the xml
     * icon.
     */
    private static FileFilter fileFilter() {
        
        FileFilter fileFilter = new FileFilter() {
            
            public boolean accept( File file ) {
                if( file.isDirectory() ) {
                    return true;
                }
                
                if( file.getName().endsWith( ".xml" ) ) {
                    return true;
                } else {
                    return false;
                }
            }
            
            public String getDescription() {
                return ".xml Scenario Files";
            }
        };
        
        return fileFilter;
    }
    
    /**
     * Starts in startingDirectory and returns the selected file on approve; cancel, close or error
     * give null.
     */
    protected static File openFile( String startingDirectory ) {
        
        FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle( "Open Scenario File" );
        File directory = new File( startingDirectory );
        fileChooser.setCurrentDirectory( directory );
        
                
        int returnValue = fileChooser.showOpenDialog( fileChooser );
        
        if( returnValue == JFileChooser.APPROVE_OPTION ) {
            return fileChooser.getSelectedFile();
        }
        
        return null;
    }
    
    protected static File saveFile( String directoryLocation ) {
        
        FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle( "Save Scenario File" );
        File directory = new File( directoryLocation );
        fileChooser.setCurrentDirectory( directory );
                
        int returnValue = fileChooser.showSaveDialog( fileChooser );
        
        if( returnValue == JFileChooser.APPROVE_OPTION ) {
            // The extension is applied before the existence check, so typing "plan" checks and
            // warns about "plan.xml".
            File selectedFile = setFileExtension( fileChooser.getSelectedFile(), "xml");
            if( selectedFile.exists() ) {
                int option = JOptionPane.showConfirmDialog( fileChooser,
                                        "<html>The file '<i>" + selectedFile.getName() + "</i>"
                                        + "' already exists. "
                                        + "<br>"
                                        + "Do you want to save over this file?",
                                        "Overwrite?",
                                        JOptionPane.YES_NO_OPTION );

                // Answering No or closing the confirm box returns null rather than reopening the
                // chooser, so the caller sees the same result as a cancel.
                if( option == JOptionPane.YES_OPTION ) {
                    return selectedFile;
                } else {
                    return null;
                }
            } else {
                return selectedFile;
            }
        }
        
        return null;
    }
    
    protected static File setFileExtension( File file, String extension ) {
        // Sets the file extension of the file to the passed in value 'extension'
        if( file == null ) {
            return null;
        }
        
        String fileName = file.getName();
        // A single leading dot is dropped, so ".xml" and "xml" behave alike; an extension with a
        // later dot, such as "tar.gz", is used as given.
        if( extension.contains(".") && extension.lastIndexOf( '.' ) == 0 ) {
            extension = extension.substring( extension.lastIndexOf( '.' ) + 1 );
        }
        
        if( fileName != null ) {
            int extensionIndex = fileName.lastIndexOf( '.' );
            // With no dot, lastIndexOf gives -1 and the whole name is compared. For "xml":
            // "plan.XML" matches and is returned unchanged, "plan.txt" becomes "plan.txt.xml", and
            // "plan" becomes "plan.xml". The new File is built from the absolute path, so a
            // relative input comes back absolute.
            if( fileName.substring( extensionIndex + 1 ).toLowerCase().equals( extension ) ) {
                return file;
            } else {
                return new File( file.getAbsolutePath() + "." + extension );
            }
        }
        
        return null;
    }
    
    protected static String setFileExtension( String fileName, String extension ) {
        // Sets the file extension of the file to the passed in value 'extension'
        if( extension.contains(".") && extension.lastIndexOf( '.' ) == 0 ) {
            extension = extension.substring( extension.lastIndexOf( '.' ) + 1 );
        }
        
        if( fileName != null ) {
            int extensionIndex = fileName.lastIndexOf( '.' );
            // Same rule as the File overload but on a bare name, so "plan" becomes "plan.xml"; a
            // null name gives null.
            if( fileName.substring( extensionIndex + 1 ).toLowerCase().equals( extension ) ) {
                return fileName;
            } else {
                return fileName + "." + extension;
            }
        }
        
        return null;
    }
}
