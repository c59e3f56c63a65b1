package com.PelviRen.FormsUniversal.CacheManager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.PelviRen.FormsUniversal.WebViewActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Downloads a cache manifest and every file it lists into a NEW staging directory, then copies
 * that directory over the domain's cache once all files are in.
 */
public class Manifest {
	private WebViewActivity wvActivity;
	Context context;
	private Boolean STOP = false;
	protected String currentDomain = "";
	protected AtomicIntegerArray downloaded = new AtomicIntegerArray(0);
	protected Boolean NEWManifest = false;
	protected int manifestSize = 0;
	protected AtomicInteger manifestDownloads = new AtomicInteger(); 
	protected AtomicInteger manifestSaves = new AtomicInteger();
    protected AtomicInteger copiedFiles = new AtomicInteger();
    protected AtomicBoolean errors = new AtomicBoolean();
    private String userAndPass = "";
    private String manifestMD5 = "";

	public Manifest (WebViewActivity _webV, Context _context) {
		wvActivity = _webV;
		context = _context;
	}
	
	//PUBLIC

	public ArrayList<String> manifest_lines;
	
	//TODO: Any time we get the manifest, check if it is an old/new manifest and process it accordingly!
	public void getManifest(String manifestURL) {
		// The credential query tail, from "&username" to the end, is kept and appended later to
		// data.php requests.
		int i = manifestURL.lastIndexOf("&username");
		if (i != -1) { userAndPass = manifestURL.substring(i, manifestURL.length()); }
		i = manifestURL.indexOf("data.php?action=manifest");
		// If "data.php?action=manifest" is absent, indexOf gives -1 and substring throws.
		currentDomain = manifestURL.substring(0, i);
		new DownloadManifest().execute(manifestURL);
	}

	/**
	 * This does not reset currentDomain or the credentials, so they keep their values from the
	 * last getManifest call.
	 */
	public void getNewManifest(String manifestURL) {
		NEWManifest = true;
		new DownloadManifest().execute(manifestURL);
	}
	
	protected void parseManifest (String cacheManifest) {
		//TODO: If received manifest is wrong, no error is shown...
		if (!cacheManifest.contains("Authentication failed") && cacheManifest.contains("CACHE MANIFEST")) {
            // Downloaded text is joined with "\n" by getStringFromInputStream, so this split only
            // works where the platform separator is "\n".
            String[] lines = cacheManifest.split(System.getProperty("line.separator"));
        	
        	manifest_lines = new ArrayList<String>();
        	
        	// TEST MANIFEST, if there is no newer manifest the app does not renew the cache
        	//create a MD5 of the manifest and compare with the existing one in the file directory
        	//if the local file is the same of the last one received from the server it does not update the cache information
        	try {
				// If MD5 is unavailable, manifestMD5 keeps its previous value.
				manifestMD5 = MD5HashManifest(cacheManifest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
        	
        	//Start from 6... because the 7th line is the first file!
        	//And finish at array length 5, lines, because those are COMMENTS! (last 4 lines plus 1 because the FORMS UNIVERSAL adds one line at the end...)
        	if (isThereNewManifest(manifestMD5)) {

                String storageBase = context.getFilesDir() + "/" + currentDomain + "/NEW/";
                // Skips the first 6 lines and the last 5. A manifest shorter than 12 lines yields
                // no files.
                for (int i = 6; i < lines.length - 5; i++) {
                    // Entries that would resolve outside the NEW directory, for example "../x",
                    // are dropped.
                    if (isInsideDir(storageBase, lines[i])) {
                        manifest_lines.add(lines[i]);
                    }
                } // END DOWNLOAD ALL FILES

                // There is one completion slot per file. Each success sets the next free slot to 1
                // in arrival order, not the slot for that file.
                downloaded = new AtomicIntegerArray(manifest_lines.size());
                manifestDownloads.set(0);
                manifestSaves.set(0);

                //Start the download for the complete manifest
                startFilesDownload(currentDomain);
            } else {
                wvActivity.cacheAlreadyUpdated("Cache already updated");
            }
				
		} else {
			wvActivity.cacheError("Invalid User or Password");
		}
	}

	private boolean isInsideDir(String baseDir, String relative) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, relative).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private String MD5HashManifest(String manifest) throws NoSuchAlgorithmException {
        MessageDigest _md5 = MessageDigest.getInstance("MD5");
        _md5.update(manifest.getBytes());
        byte[] digest = _md5.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<digest.length;i++)
            hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        System.out.println("Digest(in hex format):: " + hexString.toString());    
		return hexString.toString();
	}
	
	
	protected void startFilesDownload(String domain) {
        //SETTING UP THE STORAGE DIRECTORY FOR THE FILES
    	//TODO: Write a flag into a file indicating that everything was correctly downloaded if not CLEAN THE DIR/DELETE it (AKA TRUCK SAID ITS BEYOND REPAIR)
        String storage_path = preparePath(domain);
        
        manifestSize = manifest_lines.size();
        STOP = false;
        errors.set(false);
    		    	
    	//DOWNLOAD ALL FILES IN THE MANIFEST
        for (int a=0; a<manifest_lines.size(); a++) {
        	String t_file = storage_path + manifest_lines.get(a);
        	new DownloadFile().execute(domain + manifest_lines.get(a), t_file, domain);
        }

	}
	
	//TEMPORARY LOCATION, DOWNLOAD AND WHEN ALL FILE ARE CORRECTLY DOWNLOAD BE MOVED TO THE CORRECT DIRECTORY
	protected String preparePath(String domain) {
		String storage_path = context.getFilesDir() + "/" + domain;
		// Downloads go into <files>/<domain>/NEW/ before being copied into place.
		storage_path += "/NEW/";
		
		File DIR = new File(storage_path);
		DIR.mkdirs();
		return storage_path;
	}
	
	protected void createFolders(String fileURL) {
		// Strips the file name so that only the parent directories get created.
		int a = fileURL.lastIndexOf("/");
		if (a != -1) {
			fileURL = fileURL.substring(0, (a));
		}
		File fdir = new File (fileURL);
		if (!fdir.exists()) {
			fdir.mkdirs();
			System.out.println("Directory created " + fileURL);
		}
	}
	
	protected void copyCacheToMainDir(String domain) {
		// errors is cleared when a download run starts, so only a failed write in this run skips
		// the copy.
		if (!errors.get()) {
			String ruta = domain.substring(0, (domain.length()-1));
			// The domain without its trailing slash plus "/NEW/", i.e. the staging directory.
			String filen = ruta + "/NEW/";
			
			String origin = context.getFilesDir() + "/" + filen;
			String destination = context.getFilesDir() + "/" + domain;
						
	        File src = new File(origin);
	        File dest = new File(destination);
	        
	        if(!src.exists()){
	          System.out.println("Directory does not exist.");
	        } else{
	             try{
	                  copyFolder(src,dest);
	             }catch(IOException e){e.printStackTrace(); wvActivity.cacheError("Offline cache not updated"); return;}
	        }
			System.out.println("Done");
			wvActivity.cacheDownloadEnded();
			copiedFiles.set(0);
			// The hash is stored only after a successful copy, so a failed run downloads again
			// next time.
			saveMD5File(manifestMD5);
		} else {
			//TODO: The destination directory should be cleaned or deleted?
			wvActivity.fileDownloaded("There were errors downloading files");
			System.out.println("There were errors downloading files, internal Cache not updated");
		}
	}
	
	protected void copyFolder(File src , File dest) throws IOException{
		if(src.isDirectory()){
			//if directory not exists, create it
			if(!dest.exists()){
				dest.mkdir();
			}
			
			//list all the directory contents
			String files[] = src.list();
			
			// src.list() returns null on an I/O error, which would throw here.
			for (String file : files) {
				//construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				//recursive copy
				copyFolder(srcFile,destFile);
			}
		} else {
			//if file, then copy it
			//Use bytes stream to support all file types
			try (InputStream in = new FileInputStream(src);
			     OutputStream out = new FileOutputStream(dest)) {

			    byte[] buffer = new byte[1024];

			    int length;
			    //copy the file content in bytes
			    while ((length = in.read(buffer)) > 0){
			    	out.write(buffer, 0, length);
			    }
			}
		    copiedFiles.incrementAndGet();
		    System.out.println("Copied file #" + copiedFiles);
		}
	}
	
	protected void saveMD5File(String md5) {
		String origin = context.getFilesDir() + "/" + currentDomain + "/manifestMD5";
		
		String domainDir = context.getFilesDir() + "/" + currentDomain + "/";
		File fCreation = new File(domainDir);
		//create the directory if it does not exist
		if (!fCreation.exists()) {
			fCreation.mkdirs();
			System.out.println("Directory created " + domainDir);
		}
		
		try {
			File file = new File(origin);
			if (file.exists()) {
				file.delete();
			}
			
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(origin, false))) {
				byte[] buffer = md5.getBytes();
				out.write(buffer);
				out.flush();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true when no hash was stored yet. If reading the stored hash fails, oldMD5 stays
	 * null and the comparison throws.
	 */
	protected Boolean isThereNewManifest(String md5Now) {
		//get the last md5 hash and compare both...
		//if they are different return true!
		String origin = context.getFilesDir() + "/" + currentDomain + "/manifestMD5";
		String oldMD5 = null; 

		try {
			// We check for the manifestMD5 file we want to read the "old" manifest
			File file = new File(origin);
			if (!file.exists()) {
				return true;
			}
			
		    byte[] buffer = new byte[(int) file.length()];
		    InputStream fis = new FileInputStream(file);
		    try {
		    	// A single read may return fewer bytes than the file length. The rest of the
		    	// buffer would stay zeros.
		    	fis.read(buffer);
	
			 } finally {
				 fis.close();
			 }
			 oldMD5 = new String(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return !oldMD5.contentEquals(md5Now);
		
	}
	
	protected void fileDownloadError(String Filename) {
		// Once set, every later saveFileToDir call in this run is ignored. Only startFilesDownload
		// clears it.
		STOP = true; //THERE WAS AN ERROR!
		
		//TODO: NOTIFY USER ABOUT ERROR IN DOWNLOAD!

		int a = Filename.lastIndexOf("/");
		String download_file = Filename;
		if ( a != -1 ) {
			download_file = download_file.substring( (a+1), (download_file.length()) );
		}
		wvActivity.cacheError(download_file + " FAILED!");
	}
	
	protected void saveFileToDir(String file, String fileURL) {
		if (!STOP) {
			int saves = manifestSaves.incrementAndGet();
			createFolders(fileURL);
			try {
				File f = new File(fileURL);
				if (f.exists()) {
					f.delete();
				}
				
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(fileURL, false))) {
					// Text is written in the platform charset, and binary files arrive already
					// Base64-encoded, so images are stored as Base64 text.
					byte[] buffer = file.getBytes();
					out.write(buffer);
					out.flush();
				}
				
				//After creating the downloaded file we check global and if correct copy to the actual location
				Boolean NOTDOWNLOADED = false; //This helps to track if all the files have been downloaded preventing us from have a faulty cache in internal dir.
				// Any slot still 0 means some download has not completed yet. Only the last save,
				// once all slots are set, triggers the copy.
				for (int a=0; a<downloaded.length(); a++) {
					if (downloaded.get(a) == 0) {
						NOTDOWNLOADED = true;
						break;
					}
				}
				String download_file = fileURL;
				int a = fileURL.lastIndexOf("/");
				if ( a != -1 ) {
					download_file = download_file.substring( (a+1), (download_file.length()) );
				}
				wvActivity.fileDownloaded(download_file);
				if (!NOTDOWNLOADED && saves == downloaded.length()) {
					//We pass the complete PATH (using currentDomain) because we need the cache source (in NEW) and the destination (in the final PATH). 
					copyCacheToMainDir(currentDomain);
				}
			} catch (FileNotFoundException e) {
				errors.set(true);
				e.printStackTrace();
			} catch (IOException e) {
				errors.set(true);
				e.printStackTrace();
			}
		}
	}
	
	public String returnFile(String file) {
		String downloadedFile = null;
		try {
			
			String origin = context.getFilesDir() + "/" + file;
			java.io.File f = new java.io.File(origin);
		    // A missing file gives length 0, and the stream then throws, so the method returns
		    // null.
		    byte[] buffer = new byte[(int) f.length()];
		    FileInputStream fis = new FileInputStream(f);
		    try {
		    	fis.read(buffer);
	
		    } finally {
		     fis.close();
		    }
		    // the whole point of this method is to return a string from a already downloaded file.
		    downloadedFile = new String(buffer, "utf-8");
		    int a = file.lastIndexOf("/");
		    if (a != -1) {
		    	file = file.substring( (a+1), (file.length()) );
		    }
		    System.out.println("Returned file: " + file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return downloadedFile;
	}
	
	public Boolean haveFile(String fileURL) {
		String origin = context.getFilesDir() + "/" + fileURL;
		File f = new File(origin);
		if(f.exists() && !f.isDirectory()) { 
			return true;
		} else {
			return false;
		}
	}
	
	//TODO: Download and activate only 10 at a time! if you activate 10 more!
	//TODO: CREATE A TASK THAT ACTIVATE MORE THREADS AS FILES ARE FINISHING (and errors or exceptions are included
	private class DownloadFile extends AsyncTask<String, Void, String> {
		private String filePath = "";
		private String domain = "";
	    @Override
	    protected String doInBackground(String... linkPFile) {
	    	try {
	    		filePath = linkPFile[1];
	    		domain = linkPFile[2];
	    		//Este pedazo lo usaremos para formar los directorios!
	    		//TODO: También hay que ver de agregar aquí como verificar si este archivo es más viejo y por ello ni se baja, ese análisis se haría antes
	    		  		        		
    			return downloadUrl(linkPFile[0]);
	        } catch (IOException e) {
	            // This message is then saved as the file's content, since it is neither "WRONG"
	            // nor "COPY".
	            return "Unable to connect. URL may be invalid.";
	        }
	    }

	    // onPostExecute displays the results of the AsyncTask.
	    @Override
	    protected void onPostExecute(String file) {
	    	// This is a reference comparison. It matches only because downloadUrl returns these
	    	// exact literals, which are interned.
	    	if (file == "WRONG") {
	    		fileDownloadError(filePath);
	    	} else 
	    		//If the manifest is filled fully we simply do not save all the files that finish to check until the manifest size is of the same quantity
	    		//Then we can activate the threads one by ones... when we are sure there is no error
	    	if (file != "COPY") {
	    		saveFileToDir(file, filePath);
	    	}
	    }
				
		private String downloadUrl(String myurl) throws IOException {
	    	String receivedFile = null;
	        InputStream is = null;

	        try {
	            URL url;
	            // Only server-script requests get the stored credentials.
	            if (myurl.contains("data.php?action=")) { 
	            	url = new URL(myurl + userAndPass);
	            } else {
	            	url = new URL(myurl);
	            }

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.addRequestProperty("User-Agent", "Dalvik/1.6.0 (Linux; U; Android 4.4.2; Nexus 7 Build/KOT49H) Pendragon/7.2");
	            conn.setReadTimeout(10000 /* milliseconds */);
	            conn.setConnectTimeout(7500 /* milliseconds */);
	            conn.setRequestMethod("GET");
	            conn.setDoInput(true);

	            // Starts the query
	            conn.connect();
	            int response = conn.getResponseCode();
	            Log.d("Connection test", "D-The response is: " + response + " at " + filePath);
	            is = conn.getInputStream();
	            if (response == 200) {
		            //If we get an image we should use the InputStream...
		            if (myurl.contains(".png") || myurl.contains(".gif") || myurl.contains(".jpg") || myurl.contains(".ttf") || myurl.contains(".woff") || myurl.contains(".eot") || myurl.contains(".otf") || myurl.contains("data.php?action=getimage&")) {
		            	byte[] decodedFile = readFully(is);
		            	receivedFile = Base64.encodeToString(decodedFile, Base64.DEFAULT);
		            	// Files finishing after every slot is filled return "COPY" and are not
		            	// saved.
		            	if (manifestDownloads.get() < downloaded.length()) {
		            		downloaded.set(manifestDownloads.getAndIncrement(), 1);
		            	} else {
		            		receivedFile = "COPY";
		            	}
		            } else {
		            	receivedFile = getStringFromInputStream(is);
		            	//This count only the correctly downloaded files
		            	if (manifestDownloads.get() < downloaded.length()) {
		            		downloaded.set(manifestDownloads.getAndIncrement(), 1);
		            	} else {
		            		receivedFile = "COPY";
		            	}
		            }
	            } else {
	        		//TODO: If the HTTP Response code is something else than 200 notify user of the download error
	        		receivedFile = "WRONG";
	        	}
	        //Makes sure that the InputStream is closed after the app is
	        //finished using it.
	        } catch (Exception e) {
	        	// getMessage may be null, which the concatenation prints as "null".
	        	Log.d("EXCEPTION", "The exception is: " + e.getMessage());
	        	receivedFile = "WRONG";
	        } finally {
	            if (is != null) {
	                is.close(); 
	            }
	        }
	        return receivedFile;
	    } 
	    
	    public byte[] readFully(InputStream input) throws IOException {
	        byte[] buffer = new byte[8192];
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        int read;
	        while ((read = input.read(buffer)) != -1) {
	        	output.write(buffer, 0, read);
	        }
			return output.toByteArray();
	    }
	    
		/**
		 * This rejoins lines with "\n", so CRLF line endings are normalised and a final newline is
		 * always present.
		 */
		private String getStringFromInputStream(InputStream is) {
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();
	
			String line;
			try {
	
				br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
	
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	
			return sb.toString();
		}
	}

    private class DownloadManifest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {        
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "Unable to connect. URL may be invalid.";
            }
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute (String manifestString) {
            	parseManifest(manifestString);
        }
				
		/**
		 * The body is returned whatever the status. Errors throw on getInputStream and are not
		 * caught as IOException here.
		 */
		private String downloadUrl(String myurl) throws IOException {
	        InputStream is = null;

	        try {
	            URL url = new URL(myurl);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.addRequestProperty("User-Agent", "Dalvik/1.6.0 (Linux; U; Android 4.4.2; Nexus 7 Build/KOT49H) Pendragon/7.2");
	            conn.setReadTimeout(10000 /* milliseconds */);
	            conn.setConnectTimeout(7500 /* milliseconds */);
	            conn.setRequestMethod("GET");
	            conn.setDoInput(true);
	            // Starts the query
	            conn.connect();
	            int response = conn.getResponseCode();
	            Log.d("Connection test", "M-The response is: " + response);
	            is = conn.getInputStream();
		              
	            //Convert the InputStream into a string		       
	            return getStringFromInputStream(is);	               
	        
        	//Makes sure that the InputStream is closed after the app is
        	//finished using it.
	        } finally {
	            if (is != null) {
	                is.close(); 
	            }
	        }
	    } 
	    
		private String getStringFromInputStream(InputStream is) {
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();
	
			String line;
			try {
	
				br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
	
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	
			return sb.toString();
		}
		
	}
}
