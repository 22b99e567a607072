package app.core;

/**
 * A card app on the watch's secure element: its AID and name, its type (2 = bank card, with the
 * bank's details and the card numbers), its status and its card serial number.
 */
public class CardInfo {
    public int type;
    public String aid;
    public String appName;
    public String bankName;
    public String bankCardType;
    public String mpan;
    public String span;
    public int status;
    public String cardSn;

    public String getCardSn() {
        return cardSn;
    }
}
