// Stand-in for kotlinx.coroutines' CoroutineDispatcher: the context element under the interceptor key.
package n5;

import a5.e_2;

public class q_2 implements e_2 {
    @Override
    public Object g(Object key) {
        return key == f ? this : null;
    }
}
