/*
 * Plain holder of five int values, with a getter and setter for each. The fields are also public,
 * so code can read or write them directly and skip the accessors; no value is validated.
 */
package app.core;

public class DateTimeFields {
    /**
     * Assigns each argument through its setter, in parameter order.
     */
    public DateTimeFields(int first, int second, int third, int fourth, int fifth) {
        setFirst(first);
        setSecond(second);
        setThird(third);
        setFourth(fourth);
        setFifth(fifth);
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int first;
    public int second;
    public int third;
    public int fourth;

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }
    public int fifth;

    public int getFifth() {
        return fifth;
    }

    public void setFifth(int fifth) {
        this.fifth = fifth;
    }
}
