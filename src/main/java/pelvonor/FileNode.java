/*
 * Binds a Boundary to a file of short values kept in the directory that holds the running code,
 * written and read through Java object streams as the number of axes, one size per axis, then the
 * values in order. Writing runs createFile, initFileWrite, any number of writeNextFilePart calls
 * and closeWriteFile; reading runs initFileLoad, then loadNextFilePart up to partition_count
 * times, then closeLoadFile, while getSingleFile and setSingleFile handle a whole file in one
 * call. Loading replaces the boundary's size with the one in the file header, and the streams,
 * buffer and counters are fields shared between these calls.
 */
package pelvonor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class FileNode<T> {
    private final static boolean DEBUG = true;
	
	public final static int MAX_ARRAY_SIZE = 125000;
	
	public String filename;
	public Boundary b;
	public int left_child;
	public int right_child;
	public int dimension;
	public int partition_count;
	public int current_file_part_load;
	private int number_of_values = 0;
	private int values_loaded;	// values read since initFileLoad
	
	public int [] offset;	// used to store global offset during file loading
	
	private Class<T> type;
	/**
	 * Static, so one setting applies to every node; it fixes both partition_count in initFileLoad
	 * and the length of each loaded part.
	 */
	private static int readBufferSize = MAX_ARRAY_SIZE;
	private File file;
	private FileInputStream fileIs;
	private ObjectInputStream is;
	private boolean load_first_element;
	private T [] data;
	private FileOutputStream fileOs;
	private ObjectOutputStream os;
	private File absolute_path;
	
	/**
	 * The file directory is the parent of the code source location, so files sit beside the jar or
	 * classes directory.
	 */
	public FileNode(String filename, int level_of_dim, int number, Boundary b, Class<T> type){
		this.filename = filename;
		this.type = type;
		this.b = b;
		this.left_child  = -1;
		this.right_child = -1;
		this.offset = b.getLower().clone();
        URI uri = null;
        try {
            uri = new URI("file://" + FileNode.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        absolute_path = new File(new File(uri).getParent());
	}
	
	public static void setReadBufferSize(int in){
		readBufferSize = in;
	}
	
	/**
	 * Only creates a missing file; the write and load methods print an error and do nothing when
	 * the file is absent, so this comes first.
	 */
	public void createFile(){
	    File f = new File(absolute_path+"/"+filename);
	    if (!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                System.out.println(f.getAbsolutePath());
                e.printStackTrace();
            }
	    }
	}
	
	// get save stream and write single values
	public void initFileWrite(int[] data_size){
		// Starting at -1 pairs with the +1 in get_number_of_values, so writing 3 values leaves 2
		// here and reports 3.
		this.number_of_values = -1;
		this.dimension = data_size.length;
		this.file = new File(absolute_path+"/"+filename);			
		if (this.file.exists()){
			try {
				// FileOutputStream empties an existing file, so the header and values written
				// afterwards replace its contents.
				fileOs = new FileOutputStream(absolute_path+"/"+filename);
				os = new ObjectOutputStream(new BufferedOutputStream(fileOs));
				os.writeInt(this.dimension);
				for (int i = 0; i < this.dimension; i++){
					os.writeInt(data_size[i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			System.out.println("ERROR: file (" +this.filename+") does not exist");
		}
	}
	
	public void writeNextFilePart(short [] data, int size){
		try {
			for (int i = 0; i < size; i++){
				os.writeShort(data[i]);
			}
			number_of_values+=size;
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void writeNextFilePart(short data){
		try {
			os.writeShort(data);
			number_of_values++;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Closing the object stream flushes its buffer; values written before this may not reach the
	 * file until it runs.
	 */
	public void closeWriteFile(){
		try {
			os.close();
			fileOs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void initFileLoad(){
		this.file = new File(absolute_path+"/"+filename);
		if (this.file.exists()){
			try {
				fileIs = new FileInputStream(absolute_path+"/"+filename);
				is = new ObjectInputStream(new BufferedInputStream(fileIs));
				this.dimension = is.readInt();							// read dimensionality
				int [] tmp_size = new int[this.dimension];
				for (int i = 0; i < this.dimension; i++){
					tmp_size[i] = is.readInt();							// write size to boundary object
				}
				// The header sizes replace the boundary's size, so the element and part counts
				// below follow the file.
				this.b.setSize(tmp_size);
				// Rounded up: 300000 elements with a 125000 buffer give 3, the last part shorter.
				partition_count = (b.getNumberOfElements() + readBufferSize - 1) / readBufferSize;
				data = (T [])java.lang.reflect.Array.newInstance(type, readBufferSize);
				if (DEBUG) System.out.println("Initialized file-load (" +this.filename+"), size: "+b.getNumberOfElements()+".");
			} catch (IOException e) {
				System.out.println(absolute_path+"/"+filename);
				e.printStackTrace();
			}
			// These resets run even after an IOException above, and put the offset back at the
			// lower corner for the first part.
			this.load_first_element = true;
			this.current_file_part_load = 0;
			this.values_loaded = 0;
			this.offset = b.getLower().clone();
		}else{
			System.out.println("ERROR: file (" +this.filename+") does not exist");
		}
	}
	
	public T[] loadNextFilePart(){
		if (this.file.exists()) {
			try {	
				// A new array each call, so a part returned earlier is not overwritten by the next
				// one.
				data = (T [])java.lang.reflect.Array.newInstance(type, readBufferSize);
				this.current_file_part_load = 0;
				for (int i = 0; i < readBufferSize; i++){
					// Reading stops at the end of the boundary, so the last part may be shorter;
					// its remaining slots stay null and current_file_part_load counts the values.
					if (this.values_loaded < this.b.getNumberOfElements()){	// read only until full
						if (type == Short.class){ 
							data[i] = (T)(Short)is.readShort();
						} else{
							System.out.println("Error: Reading out of File.");
						}
						this.current_file_part_load++;
						this.values_loaded++;
					}
				}
				// The first part keeps the offset at the lower corner; each later part moves it to
				// the position of the part's first value, carried over the axes.
				if (!this.load_first_element){
					// For the second part of 125000 values, values_loaded is 250000 and
					// current_file_part_load 125000, so the index passed is 125000, the first
					// value of that part.
					int[] start = LinearNDMapping.toNDimensional(this.dimension, b.getSize(), this.values_loaded - this.current_file_part_load);
					for (int i = 0; i < this.dimension; i ++){
						this.offset[i] = b.getLower()[i] + start[i]; 
					}
				}else{
					this.load_first_element = false;
				}
			} catch (Exception e) {	// when file-end is reached
				System.out.println(this.current_file_part_load);
				e.printStackTrace();
			}
		} 
		return data;	
	}
	
	public void closeLoadFile(){
		try {
			this.is.close();
			this.fileIs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		data = null;
	}
	
	public T [] getSingleFile(){
		this.file = new File(absolute_path+"/"+filename);
		if (this.file.exists()){
			try {
				fileIs = new FileInputStream(absolute_path+"/"+filename);
				is = new ObjectInputStream(new BufferedInputStream(fileIs));
				this.dimension = is.readInt();							// read dimensionality
				int [] tmp_size = new int[this.dimension];
				for (int i = 0; i < this.dimension; i++){
					tmp_size[i] = is.readInt();							// write size to boundary object
				}
				this.b.setSize(tmp_size);
				// Sized to the whole boundary, so readBufferSize and partition_count play no part
				// here, and the streams are closed before returning.
				this.data = (T [])java.lang.reflect.Array.newInstance(type, this.b.getNumberOfElements());
				this.current_file_part_load = 0;
				for (int i = 0; i < data.length; i++){
					if (this.current_file_part_load < this.b.getNumberOfElements()){	// read only until full
						if (type == Short.class){ 
							data[i] = (T)(Short)is.readShort();
						} else{
							System.out.println("Error: Reading out of File.");
						}
					}
					this.current_file_part_load++;
				}
				is.close();
				fileIs.close();
			} catch (IOException e) {
				System.out.println(absolute_path+"/"+filename);
				e.printStackTrace();
			}
		} else{
			System.out.println("ERROR: file (" +this.filename+") does not exist");
		}
		// If the file is missing, data still holds whatever the last load left, possibly null, and
		// that is returned.
		for (int i = 0; data != null && i < data.length; i++){
		    if (data[i] == null) System.out.println(data[i]);
		}
		return data;	
	}
	
	public void setSingleFile(T [] data){
		this.file = new File(absolute_path+"/"+filename);
		if (this.file.exists()){
			try {
				fileOs = new FileOutputStream(absolute_path+"/"+filename);
				os = new ObjectOutputStream(new BufferedOutputStream(fileOs));
				// The header uses the dimension and sizes already held, so dimension must have
				// been set by an earlier write or load; with the default 0 no sizes are written.
				os.writeInt(this.dimension);
				int [] size = b.getSize();
				for (int i = 0; i < this.dimension; i++){
					os.writeInt(size[i]);
				}
				for (int i = 0; i < data.length; i++){
					// Each element must be a Short; a null element throws NullPointerException and
					// another type ClassCastException, neither caught here.
					os.writeShort(((Short)data[i]).shortValue());
				}
				os.close();
				fileOs.close();
			} catch (IOException e) {
				System.out.println(absolute_path+"/"+filename);
				e.printStackTrace();
			}
		} else{
			System.out.println("ERROR: file (" +this.filename+") does not exist");
		}
        for (int i = 0; i < data.length; i++){
            if (data[i] == null) System.out.println(data[i]);
        }
	}
	
	
	/**
	 * Counts only values passed to writeNextFilePart since initFileWrite; setSingleFile does not
	 * change it.
	 */
	public int get_number_of_values(){
		return this.number_of_values + 1;
	}
}
