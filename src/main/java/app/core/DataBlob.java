package app.core;

public class DataBlob {

    public byte[] data;
    public String name;

    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {

        this.data = data;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {

        this.name = name;
    }
}
