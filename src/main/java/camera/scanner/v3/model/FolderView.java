/*
 * Mutable bean pairing a File with a string tag; both stay null until their setters run.
 */
package camera.scanner.v3.model;

import java.io.File;

public class FolderView{

    private String mTag;

    private File mFile;

    public String getTag(){
        return mTag;
    }

    public void setTag(String mTag){
        this.mTag = mTag;
    }

    public File getFile(){
        return mFile;
    }

    public void setFile(File mFile){
        this.mFile = mFile;
    }

}
