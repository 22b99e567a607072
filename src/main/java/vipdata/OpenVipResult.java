package vipdata;

/**
 * The music server's answer to a VIP purchase it was asked to verify: status 2 is open.
 */
public class OpenVipResult extends PayOrder {
}
