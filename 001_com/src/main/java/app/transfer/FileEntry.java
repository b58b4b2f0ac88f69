/*
 * Mutable holder for one file: its name, path, MIME type, content bytes, an int size and position,
 * and a validity flag. The constructor sets every field and each has a setter. No field is
 * checked, so size and position need not match data.length. getData returns the stored array
 * itself, so writes through it change the entry.
 */
package app.transfer;

public class FileEntry {
    public String name;
    public String path;
    public String mimeType;
    public byte[] data;
    public int size;
    public int position;
    public boolean valid;

    /**
     * Arguments are stored exactly as given, including nulls.
     */
    public FileEntry(String name, String path, String mimeType, byte[] data, int size, int position, boolean valid) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.data = data;
        this.size = size;
        this.position = position;
        this.valid = valid;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isValid() {
        return valid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
