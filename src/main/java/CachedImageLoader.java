/*
 * Reads a pack resource whose header lists named entries with a byte offset and length, and
 * decodes one entry into an Image on request. The constructor parses the header into entries once.
 * loadImage finds a name by linear search and copies that entry's bytes in one of two ways: by
 * default from a fresh stream skipped to the entry, or, after enableBuffering, from a cached
 * window of the pack that preloadBuffer refills when the entry falls outside it. The last result
 * stays in image for getImage, and errors are printed rather than thrown.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class CachedImageLoader{ 
	
	public Image image;
	
	private String resourceName;
	private String currentName = "";
	/**
	 * One entry per header record, in file order; if a name appears twice, loadImage always picks
	 * the first.
	 */
	private Label[] entries;
	
	private byte[] buffer;
	private byte[] imageData;
	private int bufferSize;
	private int bufferOffset;
	private boolean bufferEnabled;
	
	public CachedImageLoader(String packFileLink)
	{
		loadResources(packFileLink);
	}
	
	public Image loadImage(String pictureName)
	{
		int find = -1;
		currentName = pictureName;
		
		for(int i=0;i<entries.length;i++)
		{
			if( entries[i].text.equals(pictureName) )
			{find=i;break;}
		}

		// Cleared first so that a failed lookup or decode leaves both loadImage and getImage
		// returning null.
		image = null;
		imageData = null; 
		
		if(find == -1)
		{
			System.out.println("There is no image with name '"+pictureName+"'");
			return null;
		}

		try
		{
			int length = entries[find].length;
			imageData = new byte[length];
			
			if(bufferEnabled)
			{
				// reload the buffer when the entry is not inside the cached window
				if( entries[find].offset <= bufferOffset || entries[find].offset + length>= bufferOffset + bufferSize )
				{
					preloadBuffer(entries[find].offset);
				}	
				
				// Example: with the window at 1000 and size 4096, an entry at 1200 of length 300
				// needs no reload and is copied from buffer index 200.
				System.arraycopy(buffer, (entries[find].offset-bufferOffset), imageData, 0, length);
			}
			else
			{
				InputStream stream = this.getClass().getResourceAsStream(resourceName);
				if (stream!=null)
				{
					stream.skip(entries[find].offset);
					stream.read(imageData,0, imageData.length);
					stream.close();
				}
				else
				{
					System.out.println("Resource file '"+resourceName+"' not found");
				}
			}

			image = Image.createImage(imageData, 0, imageData.length);
		}
		catch(Exception e)
		{
			System.out.println("Exception during image load. Error message is '"+e+"'. If you dont't know the error origin, please, contact developersupport@studio.example");
		}
		
		return image;
	}
	
	public Image getImage()
	{
		return image;
	}

	private void loadResources(String packFileLink)
	{
		resourceName = packFileLink;
		try
		{
			DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(packFileLink));
		
			if (dis!=null)
			{
				// header: entry count, then per entry a length-prefixed name, offset and length
				short elementCount = dis.readShort();
				entries = new Label[elementCount];
				
				for(int i=0; i<elementCount; i++)
				{
					// The name length is a single signed byte, and new String decodes the name
					// bytes with the platform's default charset.
					byte b = dis.readByte();
					
					byte[] nameArr = new byte[b];
					dis.read(nameArr,0,nameArr.length);
					
					entries[i] = new Label();
					entries[i].text = new String(nameArr);
					
					entries[i].offset = dis.readInt();
					entries[i].length = dis.readInt();
				}
					
				dis.close();
			}
			else
			{
				System.out.println("Resource file '"+packFileLink+"' not found");
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception during resource file load. Error message is '"+e+"'. If you dont't know the error origin, please, contact developersupport@studio.example");
		}
	}
	
	/**
	 * The window must hold a whole entry, since loadImage copies the entry's full length out of
	 * buffer.
	 */
	public void enableBuffering(int bufferSize)
	{
		bufferEnabled = true;
		this.bufferSize = bufferSize;
		buffer = new byte[this.bufferSize];
		// negative start forces a reload on the first request
		bufferOffset = -bufferSize;
	}
	
	private void preloadBuffer(int offset)
	{
		try
		{
			InputStream stream = this.getClass().getResourceAsStream(resourceName);
		
			// Set before reading, so loadImage can subtract it to turn pack offsets into buffer
			// indexes.
			bufferOffset = offset;
			stream.skip(offset);
			stream.read(buffer);
		
			stream.close();
		}
		catch(Exception e)
		{
			System.out.println("Exception during file preload");
		}
	}
}
