// Stand-in server: one endpoint handler; it answers through the response helpers of Req.
package stubserver;

@FunctionalInterface
public interface Route {

	void handle(Req req) throws Exception;
}
