/*
 * Splits a file written by pack back into separate PNG files under e:/mGO_unpack/. The constructor
 * asks getNumImage for the entry count, which reads the header into offsets. For each index,
 * unpacked cuts that entry out between its start and end offsets, and save writes it as
 * mGO_unpackN.png.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class unpack {
	int[] offsets;
	String path;
	mGOIE main;
	
	public byte[] unpacked (int wanted) {
		// Clearing offsets makes loadOffsets read the header again on every call.
		offsets=null;
		loadOffsets();
		int wLength;
		int wOffset;
		byte[] data = new byte[1];
		DataInputStream in;
		FileConnection fc;
		try {
			fc = (FileConnection)Connector.open(path);
			in = fc.openDataInputStream();
			wLength = offsets[wanted+1]-offsets[wanted];
			wOffset = offsets[wanted];
			if (wOffset < 0 || wLength < 0 || (long) wOffset + wLength > fc.fileSize())
				throw new IOException("Invalid entry");
			data = new byte[wLength];
			// skipBytes may skip fewer bytes than asked, so the loop repeats until the start is
			// reached and gives up when nothing is skipped.
			while (wOffset > 0) {
				int skipped = in.skipBytes(wOffset);
				if (skipped <= 0)
					throw new IOException("Invalid entry");
				wOffset -= skipped;
			}
			in.readFully(data);
			in.close();
			fc.close();
		} catch (Exception e) {}
		return data;
	}
	public void loadOffsets() {
		if(offsets==null)
		{
			DataInputStream in;
			FileConnection fc;
			try {
				fc = (FileConnection)Connector.open(path);
				in = fc.openDataInputStream();
				int numOffsets=in.readInt();
				// Rejects counts whose 4-byte offsets could not fit in the file after the 4-byte
				// count.
				if (numOffsets < 0 || numOffsets > (fc.fileSize() - 4) / 4)
					throw new IOException("Invalid header");
				offsets=new int[numOffsets];
				// stored offsets are relative to the end of the header
				int base=(numOffsets<<2)+4;
				for(int i=0;i<numOffsets;i++) {
					offsets[i]=in.readInt()+base;
				}
				in.close();
				fc.close();
			} catch (Exception e) {}
		}
	}
	public int getNumImage() {
		loadOffsets();
		if (offsets == null)
			return 0;
		// One more offset than images is stored, since each image lies between two neighbouring
		// offsets.
		return offsets.length-1;
	}
	public void save(byte[] bytes, int index) {
		FileConnection fc;
		OutputStream out;
		try {
			fc = (FileConnection)Connector.open("file:///e:/mGO_unpack/mGO_unpack" + index + ".png");
			if (!fc.exists()) {
				fc.create(); // create the file if it doesn't exist.
			}
			fc.truncate(0); // drop the bytes of an older, longer image
			out = fc.openOutputStream();
			out.write(bytes);
			out.close();
			fc.close();
			main.info("Unpack tha\u0300nh c\u00f4ng!");
		} catch (Exception e) {}
	}
	public unpack (String l_path, mGOIE l_main) {
		main=l_main;
		path=l_path;
		int num = getNumImage();
		for (int i=0;i<num;i++) {
			byte[] data = unpacked(i); 
			save(data,i);
		}
	}
}
