package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

// base class for a data type
public abstract class TADDValue
{
}
