import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class mGOIE extends MIDlet implements CommandListener {
	List list = new List("File browser", List.IMPLICIT);
	
	FileConnection dirConnection;
	Enumeration entries;
	String path="/", fileRoot="file:///";
	
	Image icons[] = new Image[2];//0-folder  1-file
	
	Command back = new Command("Quay la\u0323i", Command.BACK, 0);
	Command exit = new Command("Thoa\u0301t", Command.EXIT, 1);
	Command pack = new Command("Pack", Command.SCREEN, 2);
	pack packer;
	unpack unpacker;
	
	public void startApp() {
		try {
			icons[0] = Image.createImage("/folder.png");
			icons[1] = Image.createImage("/file.png");
			
			//create default dir mGO_unpack
			FileConnection fc = (FileConnection)Connector.open(fileRoot+"e:/mGO_unpack/");
			if (!fc.exists())
				fc.mkdir();
			fc.close();
		} catch (Exception e) {}
		ShowDir();
		list.addCommand(back);
		list.addCommand(exit);
		list.addCommand(pack);
		list.setCommandListener(this);
		Display.getDisplay(this).setCurrent(list);
	}
	public void pauseApp() {
	}

	public void destroyApp(boolean conditional) {
	}

	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND) {
			int c_index = list.getSelectedIndex();
			String f = list.getString(c_index);
			if (f.endsWith("/")) {
				GoDir(f);
				ShowDir();
			} else {
				unpacker = new unpack(fileRoot+path+f,this);
			}
		}
		if (c == back) {
			BackDir();
			ShowDir();
		}
		if (c == pack) {
			packer = new pack(fileRoot+path,this);
		}
		if (c == exit)  {
			notifyDestroyed();
		}
	}
	
	public void ShowDir() {
		try {
			list.deleteAll();
			// At "/" there is no folder to open, so the registry's roots (such as "e:/") are
			// listed instead.
			if (path.equals("/"))  {
					entries = FileSystemRegistry.listRoots();
			} else {
					dirConnection= (FileConnection) Connector.open(fileRoot+path);
					entries = dirConnection.list();
			}
			list.setTitle(path);
			while (entries.hasMoreElements()) {
				String f = (String) entries.nextElement();
				if ( f.endsWith("/") )
					list.append(f, icons[0]);
				else
					list.append(f, icons[1]);
			}
			if (dirConnection!=null)
				dirConnection.close();
		} catch (Exception e) {}
	}
	public void GoDir(String l_path) {
		// From the root the chosen entry is itself a root like "e:/", so it replaces path instead
		// of being appended.
		if (path.equals("/"))
			path=l_path;
		else
			path+=l_path;
	}
	public void BackDir() {
		// Searching starts before the trailing slash, so "e:/a/b/" finds the slash at index 4 and
		// becomes "e:/a/", while "e:/" finds none and returns to the root listing.
		int index = path.lastIndexOf('/', path.length()-2);
		if (index != -1) {
			path = path.substring(0, index+1);
		}
		else
			path = "/";
	}
	public void info (String message) {
		Alert alert = new Alert(null, message, null, AlertType.INFO);
		Display.getDisplay(this).setCurrent(alert, list);
	}
}
