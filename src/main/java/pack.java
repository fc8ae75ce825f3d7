import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class pack{
	int[] offsets;
	byte[][] data;
	int num;
	String path;
	mGOIE main;
	
	public int getNumList() {
		int num=0;
		Enumeration fl=null;
		try {
			FileConnection fc = (FileConnection)Connector.open(path);
			fl = fc.list();
			fc.close();
		} catch (Exception e) {}
		while (fl != null && fl.hasMoreElements()) {
				String f = (String) fl.nextElement();
				// Only the count comes from names; files are then opened by index, so they must be
				// numbered from 0 without gaps.
				if (f.startsWith("mGO_unpack") && f.endsWith(".png"))
					num++;
		}
		return num;
	}
	public int getSizeList(int index) {
		int size=1;
		try {
			FileConnection fc = (FileConnection)Connector.open(path + "mGO_unpack" + index + ".png");
			InputStream in = fc.openInputStream();
			size = (int) fc.fileSize();
			in.close();
			fc.close();
		} catch (Exception e) {}
		return size;
	}
	public byte[] getBytesList(int index) {
		byte[] data = new byte[1];
		try {
			FileConnection fc = (FileConnection)Connector.open(path + "mGO_unpack" + index + ".png");
			DataInputStream in = fc.openDataInputStream();
			data = new byte[(int) fc.fileSize()];
			in.readFully(data);
			in.close();
			fc.close();
		} catch (Exception e) {}
		return data;
	}
	public void save( int num, int[] offsets, byte[][] data) {
		FileConnection fc;
		DataOutputStream out;
		try {
			fc = (FileConnection)Connector.open("file:///e:/mGO_pack");
			if (!fc.exists()) {
				fc.create(); // create the file if it doesn't exist.
			}
			fc.truncate(0); // drop the bytes of an older, longer pack
			out = fc.openDataOutputStream();
			// The header is an entry count, a leading 0, then each image's end offset relative to
			// the header's end; images of 100 and 50 bytes give 3, 0, 100, 150, which unpack turns
			// back into lengths by subtraction.
			out.writeInt(num+1);
			out.writeInt(0);
			for ( int i = 0; i < offsets.length; i++)
				out.writeInt(offsets[i]);
			for ( int i = 0; i < data.length; i++)
				out.write(data[i]);
			out.close();
			fc.close();
			main.info("Pack tha\u0300nh c\u00f4ng!");
		} catch (Exception e) {}
	}
	
	public pack (String l_path, mGOIE l_main) {
		main=l_main;
		int offset;
		path=l_path;
		
		num = getNumList();
		offsets = new int[num];
		data = new byte[num][];
		offset=0;
		
		for ( int i = 0; i < num ; i++) {
			offset += getSizeList(i);
			offsets[i] = offset;
			data[i] = getBytesList(i);
		}
		save(num, offsets, data);
	}
}
