package drarolio.com.beanu.arad.crop.base;

public interface IImage {
}
