// Stand-in for Firebase components' ComponentFactory.
package u2;

import a2.e_2;

public interface c_2 {
    Object a(e_2 container);
}
