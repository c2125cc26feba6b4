/*
 * Contract for a callback that receives a raw response string through resolve.
 */
package cn.rentafen.kuaixiyiShop.response;

public interface ResponseListener {
	public void resolve(String response);
}
