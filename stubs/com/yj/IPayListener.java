// Stand-in for the YJ billing SDK's listener (the SDK is not rebuilt): told a payment's result, 0 for paid.
package com.yj;

public interface IPayListener {
	void onPayResult(int result, String message);
}
